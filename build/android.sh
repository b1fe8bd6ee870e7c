#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (main) and target/test-aars (test only), then
# makes the app's R classes and its resource package (target/app.ap_) with Debian's aapt.
# Run by exec-maven-plugin in generate-sources; $1 is the framework-res.apk that aapt links against.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target
mkdir -p $t/classes $t/test-aar-classes $t/aar-unpacked $t/generated-sources/r
res_args=()
packages=()
unpack() { # aar, classes dir
	local aar=$1 dir=$t/aar-unpacked/$(basename "$1" .aar)
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -f "$jar" ] && { unzip -qo "$jar" -d "$2" -x "META-INF/*" || [ $? -eq 11 ]; }
		done
	fi
	if [ -s "$dir/R.txt" ]; then
		[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
}
for aar in $t/aars/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/test-aars/*.aar; do
	[ -f "$t/aars/$(basename "$aar")" ] || unpack "$aar" $t/test-aar-classes
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
	-S src/main/res "${res_args[@]}" "${assets[@]}" -J $t/generated-sources/r \
	--extra-packages "$extra" -F $t/app.ap_
