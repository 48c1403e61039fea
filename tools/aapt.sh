#!/bin/bash
# Makes R.java for the app and each aar, and the resource table Robolectric reads, with Debian's aapt;
# unpacks each aar's classes.jar into target/classes. Run by Maven in generate-sources.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for file in $t/aars/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $t/classes
    if [ -d "$aar/res" ]; then
        # Debian's aapt rejects <id name="x"/> in values files
        grep -rl '<id name=' "$aar/res" | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
        res+=(-S "$aar/res")
    fi
    if [ -f "$aar/R.txt" ] && [ -s "$aar/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
    "${res[@]}" ${extra:+--extra-packages $extra} \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
