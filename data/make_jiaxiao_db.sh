#!/bin/bash
# Builds src/main/assets/jiaxiao.db from data/jiaxiao.sql and encrypts the question column:
# AES-128-ECB, PKCS#7 padding, Base64 on one line, key = the 16 bytes of AES.KEY
# (src/main/java/com/android/cheyoohdriver/utils/AES.java), which AES.decrypt reverses.
# Needs sqlite3 and openssl. Usage: bash data/make_jiaxiao_db.sh
set -e
cd "$(dirname "$0")/.."
KEY_HEX=$(printf '%s' 'Jx9dQ2tK7pLm4Rv8' | od -An -tx1 | tr -d ' \n')
OUT=src/main/assets/jiaxiao.db
TMP=$(mktemp)
rm -f "$TMP"
sqlite3 "$TMP" < data/jiaxiao.sql
for id in $(sqlite3 "$TMP" "SELECT id FROM question ORDER BY id"); do
    plain=$(sqlite3 "$TMP" "SELECT question FROM question WHERE id = $id")
    enc=$(printf '%s' "$plain" | openssl enc -aes-128-ecb -K "$KEY_HEX" -base64 -A)
    # Base64 text holds no quote, so it can sit in the statement as it is.
    sqlite3 "$TMP" "UPDATE question SET question = '$enc' WHERE id = $id"
done
sqlite3 "$TMP" "VACUUM"
mkdir -p "$(dirname "$OUT")"
mv "$TMP" "$OUT"
echo "wrote $OUT: $(sqlite3 "$OUT" 'SELECT count(*) FROM question') questions"
