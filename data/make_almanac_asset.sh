#!/bin/sh
# Rebuilds src/main/assets/data_hlwfestival.dt: almanac_rules.py -> almanac.sql -> SQLite db -> zip -> AES (key simple_key.dat),
# and src/main/assets/data_fx.dt: feixing_rules.py -> text table -> AES with the same key (no zip; read by LunarDataTable).
# The asset is AES-128/ECB/PKCS5Padding (javax "AES", read by oms.mmc.security.AesInputStream) over a zip whose
# single entry is db_hlwfestival_data.db. The key is created once with 16 random bytes if missing.
set -e
cd "$(dirname "$0")/.."
python3 data/almanac_rules.py > data/almanac.sql
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
python3 - "$tmp" <<'PY'
import sqlite3, sys, zipfile
db = sys.argv[1] + "/db_hlwfestival_data.db"
con = sqlite3.connect(db)
con.executescript(open("data/almanac.sql", encoding="utf-8").read())
con.close()
entry = zipfile.ZipInfo("db_hlwfestival_data.db", (1980, 1, 1, 0, 0, 0))
entry.compress_type = zipfile.ZIP_DEFLATED
with zipfile.ZipFile(sys.argv[1] + "/data.zip", "w") as z:
    z.writestr(entry, open(db, "rb").read())
PY
key=src/main/assets/simple_key.dat
mkdir -p src/main/assets
[ -f "$key" ] || head -c 16 /dev/urandom > "$key"
[ "$(wc -c < "$key")" -eq 16 ] || { echo "$key must hold 16 bytes" >&2; exit 1; }
openssl enc -aes-128-ecb -nosalt -K "$(od -An -tx1 -v "$key" | tr -d ' \n')" \
    -in "$tmp/data.zip" -out src/main/assets/data_hlwfestival.dt
echo "wrote src/main/assets/data_hlwfestival.dt ($(wc -c < src/main/assets/data_hlwfestival.dt) bytes)"
python3 data/feixing_rules.py > "$tmp/fx.txt"
openssl enc -aes-128-ecb -nosalt -K "$(od -An -tx1 -v "$key" | tr -d ' \n')" \
    -in "$tmp/fx.txt" -out src/main/assets/data_fx.dt
echo "wrote src/main/assets/data_fx.dt ($(wc -c < src/main/assets/data_fx.dt) bytes)"
