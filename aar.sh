#!/bin/bash
# Run by Maven in generate-sources: unpacks each AAR that maven-dependency-plugin copied to target/aar
# (classes into target/classes, androidx.test.* into target/test-classes), then makes R and
# target/resources.ap_ with one aapt run over the app's and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")"
T=target
S=(-S src/main/res) P=()
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
for aar in $T/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  out=$T/classes; case $aar in */androidx.test.*) out=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
