#!/usr/bin/env bash
# Called by pom.xml before compiling: links src/main/res with Debian's aapt together with the resources
# of every AAR in target/aar, makes R for the app and for each AAR's package, puts the AARs' classes and
# the R classes in target/classes, and points Robolectric at the linked resources.
set -e
root=$PWD
cd target
res=() pkgs=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" classes
  (cd "$dir" && jar xf "$root/target/$aar")
  [ ! -f "$dir/classes.jar" ] || (cd classes && jar xf "$root/target/$dir/classes.jar")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$dir/res" ]; then
    # Debian's aapt reads ids only as <item type="id" .../>.
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
done
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay --non-constant-id -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J r -F res.apk
javac -nowarn -d classes $(find r -name R.java)
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=tech.daldevan.virus\n' \
  "$root/src/main/AndroidManifest.xml" "$PWD/res.apk" > test-classes/com/android/tools/test_config.properties
