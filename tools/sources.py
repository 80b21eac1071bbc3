#!/usr/bin/env python3
"""Lays out the sources that the build compiles: a tree of symlinks under <builddir>/kotlin-src
holding src/main/java and stubs/lib, less the first commit's files listed in build-excluded.txt
(one path a line, then '#' and the reason the file can't compile yet; the README shows the list).
usage: sources.py <basedir> <builddir> [list]"""
import os, shutil, sys
base, out = sys.argv[1], sys.argv[2]
farm = os.path.join(out, 'kotlin-src')
excluded = set()
for line in open(sys.argv[3] if len(sys.argv) > 3 else os.path.join(base, 'build-excluded.txt'), encoding='utf-8'):
    path = line.split('#', 1)[0].strip()
    if path:
        excluded.add(path)
shutil.rmtree(farm, ignore_errors=True)
count = 0
for root in ('src/main/java', 'stubs/lib'):
    top = os.path.join(base, root)
    for d, _, files in os.walk(top):
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            src = os.path.join(d, f)
            rel = os.path.relpath(src, base)
            if rel in excluded:
                continue
            dst = os.path.join(farm, os.path.relpath(src, top))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(src), dst)
            count += 1
print(f'sources: {count} files in the build, {len(excluded)} left out (build-excluded.txt)')
