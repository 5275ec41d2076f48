#!/usr/bin/env bash
# Stages the sources that the app module compiles: src/main/java and the Android-side stand-ins in
# stubs/android, as they are, but for the BuildConfig values that the build sets (as an Android build
# does): each NAME=value argument with a value replaces that constant; an empty one keeps the committed value.
set -euo pipefail
root=$1 out=$2; shift 2
rm -rf "$out"; mkdir -p "$out"
cp -r "$root/src/main/java/." "$out/"
[ -d "$root/stubs/android/src/main/java" ] && cp -r "$root/stubs/android/src/main/java/." "$out/"
config=$out/com/cytevel/delivery/merchant/BuildConfig.java
for setting in "$@"; do
  name=${setting%%=*} value=${setting#*=}
  [ -n "$value" ] || continue
  case "$value" in *[!0-9]*) value="\"$value\"" ;; esac
  sed -i "s#\( $name = \).*;#\1$value;#" "$config"
done
