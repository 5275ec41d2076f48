#!/usr/bin/env bash
# Puts the classes of the AAR dependencies where Maven can use them (Maven puts no AAR on a class path):
# each AAR is unzipped under target/aar/<name>/ (its res/ is linked by the app's aapt step); its classes.jar and
# libs/*.jar are merged into target/classes (main AARs) or target/test-classes (test-only AARs).
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar classes test-classes
mkdir -p aar classes test-classes
for f in aar-all/*.aar; do
  name=$(basename "$f" .aar)
  out=classes; [ -e "aar-main/$name.aar" ] || out=test-classes
  mkdir -p "aar/$name"
  unzip -qo "$f" -d "aar/$name"
  for jar in "aar/$name/classes.jar" aar/"$name"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  rm -f "$out"/module-info.class "$out"/META-INF/*.SF "$out"/META-INF/*.RSA "$out"/META-INF/*.DSA
  # aapt v1 (Android 10) reads neither <id name=""/> nor the API 31 attribute android:lStar
  if [ -d "aar/$name/res" ]; then
    find "aar/$name/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's#"android:lStar"#"android_lStar"#g' -e 's#?android:attr/lStar#?attr/android_lStar#g'
    # nor the Android 12 android:windowSplashScreen* attributes (the splash theme keeps its plain values/ form)
    [ "$name" = androidx.core.core-splashscreen ] && rm -rf "aar/$name/res/values-v31"
  fi
  [ "$out" = test-classes ] && touch "aar/$name/.test"
done
rm -rf aar-main aar-all
