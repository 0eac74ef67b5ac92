#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): unpacks the AARs that Maven copied, puts their classes on the
# class paths and compiles src/main/res with the AARs' res into R.java (for the app and each library) and the
# resource apk that Robolectric loads.
set -euo pipefail
T=$1 FRAMEWORK=$2
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
unpack() {
    for aar in "$T/$1"/*.aar; do
        dir=${aar%.aar}
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/$2"; fi
        done
    done
}
unpack aars classes
unpack test-aars test-classes
res=() packages=()
for dir in "$T"/aars/*/; do
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --custom-package com.eldavan \
    --extra-packages "$extra" -F "$T/resources.apk"
