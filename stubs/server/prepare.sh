# Stand-in backend setup: hosts file and TLS key pair for every host name the app's code names (the real backend is not reachable here).
# Usage: bash stubs/server/prepare.sh [outdir, default target/stub]
set -euo pipefail
cd "$(dirname "$0")/../.."
out=${1:-target/stub}
mkdir -p "$out/uploads"
rm -f "$out/server.pid" "$out/server.log"
names=$(grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java | sed -E 's#^https?://##' | sort -u)
{ echo "127.0.0.1 localhost $(hostname 2>/dev/null || cat /etc/hostname)"; for n in $names; do echo "127.0.0.1 $n"; done; } > "$out/hosts"
if [ -f "$out/server.p12" ] && [ -f "$out/trust.p12" ] && [ "$(cat "$out/names" 2>/dev/null)" = "$names" ]; then exit 0; fi
rm -f "$out/server.p12" "$out/trust.p12" "$out/server.crt"
san="dns:localhost"; for n in $names; do san="$san,dns:$n"; done
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-backend -ext "SAN=$san" \
    -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -file "$out/server.crt"
keytool -importcert -noprompt -alias stub -file "$out/server.crt" -keystore "$out/trust.p12" -storetype PKCS12 -storepass changeit
echo "$names" > "$out/names"
