#!/usr/bin/env python3
"""Writes res/values/ids.xml and res/values/public.xml from R.java and what res/ defines.

Every resource that res/ defines keeps the id that the committed R.java gives it; a resource
that R.java lacks is an error (add it to R.java at the next free id of its type first).
Run from the project root after adding resources: python3 .ci/public-ids.py
"""
import glob, os, re, sys

RES = "src/main/res"
R_JAVA = "src/main/java/com/dalralio/ads/R.java"

ids = {}
kind = None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

defined = set()
used_ids = set()
for path in glob.glob(RES + "/*/*"):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    name = os.path.basename(path).split(".")[0]
    if folder != "values":
        defined.add((folder, name))
        if path.endswith(".xml"):
            used_ids.update(re.findall(r'@\+?id/(\w+)', open(path, encoding="utf-8").read()))
        continue
    if name in ("public", "ids"):
        continue
    text = open(path, encoding="utf-8").read()
    for tag, rname in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr)\s[^>]*?name="([\w.]+)"', text):
        rtype = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
        defined.add((rtype, rname.replace(".", "_")))
    used_ids.update(re.findall(r'@\+?id/(\w+)', text))
for i in used_ids:
    defined.add(("id", i))

missing = sorted(d for d in defined if d not in ids)
if missing:
    sys.exit("not in R.java: " + ", ".join("%s/%s" % d for d in missing))

with open(RES + "/values/ids.xml", "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(used_ids):
        f.write('    <item type="id" name="%s"/>\n' % i)
    f.write("</resources>\n")
with open(RES + "/values/public.xml", "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for rtype, name in sorted(defined, key=lambda d: ids[d]):
        f.write('    <public type="%s" name="%s" id="%s"/>\n' % (rtype, name, ids[(rtype, name)]))
    f.write("</resources>\n")
