#!/usr/bin/env bash
# Run by Maven: unpacks the AARs, mends what aapt v1 refuses, links R.java and Robolectric's APK.
set -e
cd "$(dirname "$0")"
mkdir -p target/aar target/r target/classes
res=(-S src/main/res)
pkgs=
for a in $(tr ':' ' ' < target/aars.txt); do
  d=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] || continue
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  res+=(-S "$d/res")
  pkgs+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"):
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs%:}" -M src/main/AndroidManifest.xml \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/app.apk
