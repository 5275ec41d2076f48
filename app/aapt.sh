#!/usr/bin/env bash
# Links the app's manifest and resources with those of its AARs (Debian's aapt v1, against Debian's
# framework-res.apk), writes the libraries' R classes (the app's own R.java is committed and stays as it
# is: values/public.xml pins its ids) and tells Robolectric where the linked resources and manifest are.
set -euo pipefail
app=$(cd "$(dirname "$0")/.." && pwd)
aars=$1 out=$2
rm -rf "$out"; mkdir -p "$out/r"
res=(-S "$app/src/main/res")
packages=()
for dir in "$aars"/*/; do
  [ -e "$dir.test" ] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]:1}")
# aapt v1 (Android 10) knows no Android 12-14 manifest attributes; Robolectric reads the manifest whole
grep -Ev 'android:(localeConfig|dataExtractionRules|foregroundServiceType)=' "$app/src/main/AndroidManifest.xml" > "$out/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-crunch --non-constant-id \
  -M "$out/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -J "$out/r" --custom-package "${packages[0]}" --extra-packages "$extra" \
  -F "$out/resources.ap_"
config=$app/app/target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.cytevel.delivery.merchant
PROPS
