#!/usr/bin/env bash
# Android resource step, run by Maven in generate-sources with the AAR and apklib paths as $1:
# unpacks each library's classes into target/classes, the number picker's sources into
# target/generated-sources/apklib, links the app's and the libraries' res with aapt into
# target/resources.ap_ (read by Robolectric) and writes R into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
rm -rf "$out" target/generated-sources/r target/generated-sources/apklib
mkdir -p "$out" target/classes target/generated-sources/r target/generated-sources/apklib

res_args=()
packages=com.valvalio.liblotto
IFS=: read -ra archives <<< "${1:-}"
for archive in "${archives[@]}"; do
    [ -n "$archive" ] || continue
    dir="$out/$(basename "$archive")"
    unzip -qo "$archive" -d "$dir"
    if [[ "$archive" == *.apklib ]]; then
        cp -r "$dir/src/." target/generated-sources/apklib/
    else
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d target/classes; done
        # A library whose R.txt is empty uses no R of its own.
        [ -s "$dir/R.txt" ] || continue
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
    if [ -d "$dir/res" ]; then
        # aapt 1 reads none of the newer syntax below, nor the API 31 colours of -v3x folders.
        rm -rf "$dir"/res/*-v3[0-9]*
        find "$dir/res" -name '*.xml' -exec sed -i -E \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/"@id\//"@+id\//g' \
            -e 's/(<attr) format="[^"]*" (name="android:)/\1 \2/g' \
            -e 's/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="\1" type="dimen" format="fraction">\2<\/item>/g' {} +
        res_args+=(-S "$dir/res")
    fi
done

rm -rf target/classes/META-INF

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$packages"
