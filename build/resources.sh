#!/bin/bash
# Resource pipeline of the Maven build (generate-sources): puts the unpacked AARs' classes where
# javac and surefire see them, rewrites a copy of each library's res/ into a form Debian's aapt v1
# reads, runs aapt over src/main/res and the libraries, and makes the hosts file and certificates
# that point the remote config's host at the stub server on this machine.
# Usage: build/resources.sh <target dir> <framework-res.apk> <loopback address of the config host>
# Maven copies the AARs to <target dir>/aars; each is unpacked into <target dir>/aar/<name>.
set -euo pipefail
TARGET=$1
FRAMEWORK=$2
STUB_HOST=$3
AARS=$TARGET/aars
LIBRES=$TARGET/libres
GEN=$TARGET/generated-sources/r
rm -rf "$LIBRES" "$GEN"
mkdir -p "$LIBRES" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

packages=()
resdirs=()
for aar in "$AARS"/*.aar; do
    name=$(basename "$aar" .aar)
    unpacked=$TARGET/aar/$name/
    [ "$unpacked" -nt "$aar" ] || { rm -rf "$unpacked"; mkdir -p "$unpacked"; unzip -qo "$aar" -d "$unpacked"; }
    # androidx.test:monitor and espresso-idling-resource are test dependencies of Robolectric.
    case $name in monitor-*|espresso-*) dest=$TARGET/test-classes ;; *) dest=$TARGET/classes ;; esac
    for jar in "$unpacked"classes.jar "$unpacked"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -n 1)
    # An R class only for the libraries whose code reads one: each holds every resource.
    if [ -n "$pkg" ] && [ -f "$unpacked"classes.jar ] && [ "$(unzip -p "$unpacked"classes.jar | grep -acF "${pkg//.//}/R\$")" -gt 0 ]; then
        packages+=("$pkg")
    fi
    if [ -d "$unpacked/res" ] && [ -n "$(ls -A "$unpacked/res")" ]; then
        cp -r "$unpacked/res" "$LIBRES/$name"
        for f in "$LIBRES/$name"/values*/*.xml; do
            [ -f "$f" ] || continue
            sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
                -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
                "$f"
        done
        find "$LIBRES/$name" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        resdirs+=(-S "$LIBRES/$name")
    fi
done

# The manifest as aapt and Robolectric read it, with the build's placeholder filled in.
sed 's/\${applicationId}/com.example.streamindia/g' src/main/AndroidManifest.xml > "$TARGET/AndroidManifest.xml"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$TARGET/AndroidManifest.xml" -S src/main/res "${resdirs[@]}" \
    -I "$FRAMEWORK" --extra-packages "$extra" -J "$GEN" -F "$TARGET/resources.ap_"
# The given R classes of the app and of recyclerview are the ones compiled.
rm -f "$GEN/com/example/streamindia/R.java" "$GEN/androidx/recyclerview/R.java"

# The remote config's host resolves to this machine, over TLS with a certificate made here.
printf '%s config.backend.example\n127.0.0.1 localhost\n' "$STUB_HOST" > "$TARGET/hosts"
if [ ! -f "$TARGET/stub-trust.p12" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$TARGET/stub-key.p12" -storepass changeit -dname "CN=config.backend.example" \
        -ext "SAN=dns:config.backend.example,ip:127.0.0.1" >/dev/null 2>&1
    keytool -exportcert -alias stub -keystore "$TARGET/stub-key.p12" -storepass changeit \
        -file "$TARGET/stub.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file "$TARGET/stub.cer" -storetype PKCS12 \
        -keystore "$TARGET/stub-trust.p12" -storepass changeit >/dev/null 2>&1
fi
