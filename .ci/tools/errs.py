#!/usr/bin/env python3
"""errs.py ERRFILE PREFIX: compact list of javac errors (from fixpoint --show output) for files under PREFIX."""
import re, sys
lines = open(sys.argv[1]).read().splitlines()
# use OUT/first_errors.txt written by fixpoint
pre = sys.argv[2]
i = 0
out = []
while i < len(lines):
    m = re.match(r'(?:src/main/java/)?(\S+\.java):(\d+): error: (.*)', lines[i])
    if m and m.group(1).startswith(pre):
        sym = ''
        j = i + 1
        while j < len(lines) and j < i + 6 and not re.match(r'\S+\.java:\d+: error', lines[j]):
            if 'symbol:' in lines[j] or 'location:' in lines[j]:
                sym += ' ' + lines[j].strip()
            j += 1
        out.append(f"{m.group(1).split('/')[-1]}:{m.group(2)}: {m.group(3)}{sym}")
    i += 1
seen = set()
for o in out:
    if o not in seen:
        seen.add(o); print(o)
