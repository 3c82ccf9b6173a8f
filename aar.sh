#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR
# to target/aar/: unzips each AAR's classes.jar (and libs/*.jar) into target/classes, then runs
# Debian's aapt once over the app's res and every AAR's res, writing R.java for the app and each
# library with a non-empty R.txt, and the resources apk that Robolectric loads.
# Needs: apt-get install aapt android-framework-res unzip
set -eu
cd "$(dirname "$0")"
command -v aapt >/dev/null || { echo "aar.sh: aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
T=target
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
S="-S src/main/res" X=""     # app res first: aapt lets the first -S win
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -s "$d/R.txt" ] && X="$X:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ ${X:+--extra-packages ${X#:}}
