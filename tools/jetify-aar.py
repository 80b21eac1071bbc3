#!/usr/bin/env python3
"""Moves an AAR built on the old android.support libraries over to AndroidX, in place: class
names in its classes.jar (the UTF-8 constants of every class file: names, descriptors, signatures,
strings) and view tags in its res/ XML are renamed by the table below. Fails if any android.support
name is left, so a library that uses other support classes shows up here rather than at run time.
An AAR that has no android.support name is left untouched (and keeps its date).
usage: jetify-aar.py <file.aar>..."""
import io, re, struct, sys, zipfile

# android.support name (prefix) -> AndroidX name; the longest prefix wins
MAPPING = {
    'android/support/annotation/': 'androidx/annotation/',
    'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat',
    'android/support/v4/content/res/ResourcesCompat': 'androidx/core/content/res/ResourcesCompat',
    'android/support/v4/graphics/ColorUtils': 'androidx/core/graphics/ColorUtils',
    'android/support/v4/graphics/drawable/DrawableCompat': 'androidx/core/graphics/drawable/DrawableCompat',
    'android/support/v4/view/animation/PathInterpolatorCompat': 'androidx/core/view/animation/PathInterpolatorCompat',
    'android/support/v4/util/SimpleArrayMap': 'androidx/collection/SimpleArrayMap',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
    'android/support/v7/widget/LinearLayoutManager': 'androidx/recyclerview/widget/LinearLayoutManager',
    'android/support/v7/widget/GridLayoutManager': 'androidx/recyclerview/widget/GridLayoutManager',
    'android/support/v7/widget/AppCompat': 'androidx/appcompat/widget/AppCompat',
    'android/support/v7/widget/TintTypedArray': 'androidx/appcompat/widget/TintTypedArray',
}
PREFIXES = sorted(MAPPING, key=len, reverse=True)
SLASHED = re.compile(rb'android/support/[A-Za-z0-9_/$]*')
DOTTED = re.compile(rb'android\.support\.[A-Za-z0-9_.$]*')
left = set()
renamed = []


def rename(name, sep):
    renamed.append(name)
    slashed = name.replace(sep, '/')
    for p in PREFIXES:
        if slashed.startswith(p):
            return (MAPPING[p] + slashed[len(p):]).replace('/', sep)
    left.add(name)
    return name


def rename_bytes(data):
    data = SLASHED.sub(lambda m: rename(m.group().decode(), '/').encode(), data)
    return DOTTED.sub(lambda m: rename(m.group().decode(), '.').encode(), data)


def jetify_class(data):
    """Rewrites the Utf8 entries of the constant pool; entries are referred to by index, so the
    rest of the class file stays valid."""
    out = bytearray(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    pos, i = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = rename_bytes(data[pos + 3:pos + 3 + n])
            out += bytes([1]) + struct.pack('>H', len(text)) + text
            pos += 3 + n
        else:
            size = sizes[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    out += data[pos:]
    return bytes(out)


def jetify_jar(data):
    src, buf = zipfile.ZipFile(io.BytesIO(data)), io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as dst:
        for info in src.infolist():
            body = src.read(info)
            if info.filename.endswith('.class'):
                body = jetify_class(body)
            dst.writestr(info, body)
    return buf.getvalue()


def jetify_aar(path):
    with open(path, 'rb') as f:
        original = f.read()
    src = zipfile.ZipFile(io.BytesIO(original))
    entries = [(info, src.read(info)) for info in src.infolist()]
    renamed.clear()
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as dst:
        for info, body in entries:
            if info.filename.endswith('.jar'):
                body = jetify_jar(body)
            elif info.filename.endswith('.xml'):
                body = rename_bytes(body)
            dst.writestr(info, body)
    if left:
        sys.exit(f'jetify-aar: {path}: no AndroidX name for ' + ', '.join(sorted(left)))
    if not renamed:
        print(f'jetify-aar: {path}: no android.support names')
        return
    with open(path, 'wb') as f:
        f.write(buf.getvalue())
    print(f'jetify-aar: {path}: android.support names moved to AndroidX')


for aar in sys.argv[1:]:
    jetify_aar(aar)
