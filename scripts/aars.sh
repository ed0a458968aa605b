#!/bin/bash
# Puts the Android libraries (AARs) that Maven copied to target/aars on the class path and makes R:
# classes.jar into target/classes, assets merged into target/merged-assets, and one aapt run over
# the project's and the libraries' resources (R sources in target/generated-sources/r, the
# resource table in target/resources.ap_ for Robolectric).
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/merged-assets $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/merged-assets $T/generated-sources/r
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/
RES=()
PKGS=(com.zxy.videolib)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1 || true
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/merged-assets/
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  # The support twins of androidx libraries repeat their resources: their packages stay, their res not.
  case "$name" in
    appcompat-v7-*|support-compat-*|coordinatorlayout-28*) continue ;;
  esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES+=(-S "$dir/res")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A $T/merged-assets --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_
