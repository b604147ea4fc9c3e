#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:build-classpath wrote
# target/aars.txt (compile+runtime AARs) and target/test-aars.txt (test-only AARs), ':'-separated.
#  1. unzip each AAR's classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes)
#  2. aapt v1: src/main/res + every AAR's res/ -> target/resources.ap_ + R.java for the app package
#     and (--extra-packages) every AAR package that has resources
#  3. write com/android/tools/test_config.properties so Robolectric finds the apk and manifest
set -euo pipefail
T=$1
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
rm -rf "$T/aar" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
# com.brisator.traffy_report (BuildConfig.APPLICATION_ID) is imported as R by part of the code
RES=(-S src/main/res); PKGS=(com.brisator.traffy_report)
for list in aars test-aars; do
  out=$T/classes; [ $list = test-aars ] && out=$T/test-classes
  IFS=: read -ra AARS < "$T/$list.txt" || true
  for a in "${AARS[@]}"; do
    d="$T/aar/$(basename "$a" .aar)"
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    [ $list = aars ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    # aapt2-isms that aapt v1 rejects: forward "@id/x" refs in layouts (v1 wants "@+id/x"),
    # <id name=".."/> in values, and re-declared formats of android: attrs in styleables
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    find "$d/res" -path '*/values*/*.xml' -exec sed -E -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr) format="[^"]*" (name="android:)/\1 \2/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    RES+=(-S "$d/res"); PKGS+=("$(pkg "$d/AndroidManifest.xml")")
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" ${EXTRA:+--extra-packages "$EXTRA"}
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$(realpath "$T/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=$(pkg src/main/AndroidManifest.xml)
EOP
