#!/usr/bin/env python3
"""Rewrites the res/ of unzipped AARs in place so that Debian's aapt (aapt1, linking against the API 29
framework-res.apk of Debian's android-framework-res) accepts what aapt2 and a newer compileSdk accept:
  (res/<qualifiers>-v30 and higher use android:lStar, @android:color/system_* ...: aapt skips them,
   given --max-res-version 29; the default and lower-version configurations remain)
  <id name="x"/>                      -> <item type="id" name="x"/>
  <attr name="android:x" format=".."> -> <attr name="android:x">   (aapt1: "already defined")
  <dimen name="d">30%</dimen>         -> <item name="d" type="dimen" format="fraction">30%</item>
  <macro name="m">v</macro>, @macro/m -> v put in place of each @macro/m, the macro dropped (aapt2 only)
  ="@id/x" outside values/            -> ="@+id/x" (aapt1 wants an id declared before it is referenced)
  android:X unknown to API 29:
    <attr name="android:X"/> in a <declare-styleable>  -> <attr name="android_X"/>, declared in OUT_VALUES:
        R.styleable.<Styleable>_android_X keeps existing (library code reads it), no XML can set it
    <item name="android:X">..</item> in a style          -> dropped
    android:X=".." on an element in layouts, drawables.. -> dropped
Usage: fix-aar-res.py OUT_VALUES_XML RES_DIR...
"""
import re, sys, subprocess, pathlib

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MAX_API = 29  # Debian's android-framework-res 10.0.0

out_values = pathlib.Path(sys.argv[1])
res_dirs = [pathlib.Path(p) for p in sys.argv[2:]]

dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], check=True, capture_output=True, text=True).stdout
known = set(re.findall(r'spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+):', dump))

ID = re.compile(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)')
ANDROID_ATTR_FORMAT = re.compile(r'(<attr\b[^>]*?)\sformat="[^"]*"([^>]*>)')
FRACTION_DIMEN = re.compile(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>')
MACRO = re.compile(r'\s*<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
MACRO_REF = re.compile(r'@macro/([A-Za-z0-9_.]+)')
STYLEABLE_ANDROID_ATTR = re.compile(r'<attr\s+name="android:([A-Za-z0-9_]+)"\s*/>')
STYLE_ITEM = re.compile(r'\s*<item\s+name="android:([A-Za-z0-9_]+)"\s*>.*?</item>', re.S)
XML_ATTR = re.compile(r'\s+android:([A-Za-z0-9_]+)="[^"]*"')

def no_format_on_android(m):
    return m.group(0) if 'name="android:' not in m.group(0) else m.group(1) + m.group(2)

macros, stand_ins = {}, set()

def styleable_attr(m):
    if m.group(1) in known:
        return m.group(0)
    stand_ins.add('android_' + m.group(1))
    return '<attr name="android_%s"/>' % m.group(1)

VERSION = re.compile(r'-v(\d+)(-|$)')
def skipped(d):  # what aapt --max-res-version leaves out
    m = VERSION.search(d.name)
    return bool(m) and int(m.group(1)) > MAX_API

for res in res_dirs:
    for f in res.glob('values*/*.xml'):
        if skipped(f.parent):
            continue
        text = f.read_text(encoding='utf-8')
        new = ID.sub(r'<item type="id" name="\1"/>', text)
        new = ANDROID_ATTR_FORMAT.sub(no_format_on_android, new)
        new = FRACTION_DIMEN.sub(r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        for name, value in MACRO.findall(new):
            macros[name] = value.strip()
        new = MACRO.sub('', new)
        new = STYLEABLE_ANDROID_ATTR.sub(styleable_attr, new)
        new = STYLE_ITEM.sub(lambda m: m.group(0) if m.group(1) in known else '', new)
        if new != text:
            f.write_text(new, encoding='utf-8')

for res in res_dirs:
    for f in res.rglob('*.xml'):
        text = f.read_text(encoding='utf-8')
        new = MACRO_REF.sub(lambda m: macros.get(m.group(1), m.group(0)), text) if '@macro/' in text else text
        if not f.parent.name.startswith('values'):
            new = new.replace('="@id/', '="@+id/')
            new = XML_ATTR.sub(lambda m: m.group(0) if m.group(1) in known else '', new)
        if new != text:
            f.write_text(new, encoding='utf-8')

out_values.parent.mkdir(parents=True, exist_ok=True)
out_values.write_text('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + ''.join(
    '    <attr name="%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n' % a
    for a in sorted(stand_ins)) + '</resources>\n', encoding='utf-8')
