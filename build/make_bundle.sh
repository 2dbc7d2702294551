#!/usr/bin/env bash
# Makes the bundled city data zip in src/main/assets from the plain files in build/bundle/<city>.
# Usage: build/make_bundle.sh [city] [version]   (defaults: lumen 4.1 -> lumen-v4.1.zip)
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
city="${1:-lumen}"; version="${2:-4.1}"
mkdir -p "$base/src/main/assets"
out="$base/src/main/assets/$city-v$version.zip"
rm -f "$out"
(cd "$base/build/bundle/$city" && zip -q -X -r "$out" .)
echo "$out"
