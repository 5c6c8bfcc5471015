# Stand-in backend: waits until the server wrote its pid file; fails at once on an exception in its log.
# Usage: bash stubs/server/wait.sh [outdir, default target/stub] [seconds, default 30]
cd "$(dirname "$0")/../.."
out=${1:-target/stub}
for _ in $(seq $((${2:-30} * 10))); do
    [ -s "$out/server.pid" ] && exit 0
    if grep -q 'Exception\|Error:' "$out/server.log" 2>/dev/null; then cat "$out/server.log"; exit 1; fi
    sleep 0.1
done
echo "stub server did not start"; cat "$out/server.log" 2>/dev/null; exit 1
