#!/bin/sh
# Run by Maven in generate-sources: puts the AARs' classes on the class path, makes R and the
# resource APK with Debian's aapt, tells Robolectric where they are, and makes the API
# replacement's certificate for the host names in stubs/api-server/hosts. The app's assets are
# src/main/assets plus the client stand-in, in place of the native client a device build ships.
set -e
FRAMEWORK_RES="$1"
BASE=$(cd "$(dirname "$0")/.." && pwd)
T="$BASE/target"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-x"

RES_DIRS=""
PACKAGES=""
unpack() { # $1 folder of AARs, $2 classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    x="$T/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$x" ]; then
      mkdir -p "$x" && unzip -qo "$aar" -d "$x"
      [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$2" -x 'META-INF/*'
    fi
    if [ "$2" = "$T/classes" ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      RES_DIRS="$RES_DIRS -S $x/res"
      PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
    fi
  done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

rm -rf "$T/assets" && mkdir -p "$T/assets"
cp -R "$BASE/src/main/assets/." "$BASE/stubs/prirono-client/PrironoClient" "$T/assets/"

aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" $RES_DIRS \
  -A "$T/assets" -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "${PACKAGES#:}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=tv.melsator.melsator
EOF

if [ ! -f "$T/api-server.p12" ]; then
  SAN=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' "$BASE/stubs/api-server/hosts")
  keytool -genkeypair -keystore "$T/api-server.p12" -storetype PKCS12 -storepass changeit -alias api \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api-server" -ext "SAN=$SAN" >/dev/null 2>&1
fi
