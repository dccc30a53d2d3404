#!/usr/bin/env bash
# Called by the pom (generate-sources) from target/aar, where the AARs lie one folder each
# (compile/, runtime/, test/): unpacks them, puts their classes on the classpath, and links
# the app's res (first, so it wins) with every library's res and assets into R and a .ap_.
# Arguments: classes dir, test-classes dir, R source dir, .ap_ path, framework-res.apk, project dir.
set -euo pipefail
classes=$1 test_classes=$2 r_dir=$3 resource_apk=$4 framework_res=$5 project=$6
res=() assets=() pkgs=()
for aar in */*/*.aar; do
    dir=${aar%/*}/x
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case $aar in test/*) out=$test_classes ;; *) out=$classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p "$r_dir"
aapt package -f -m --auto-add-overlay -0 '' -J "$r_dir" -M "$project/src/main/AndroidManifest.xml" \
    -S "$project/src/main/res" "${res[@]}" -A "$project/src/main/assets" "${assets[@]}" \
    -I "$framework_res" -F "$resource_apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
