#!/usr/bin/env python3
"""deps.py FILE...: crude dependency paths. Builds a reference graph from import lines (+ same-package
names) and prints the strongly connected component containing the first file, and for each other
given file a shortest path from the first file to it."""
import os, re, sys, collections
SRC = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "java")
files = {}
for d, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith(".java") and f.count(".") == 1:
            p = os.path.relpath(os.path.join(d, f), SRC)
            files[p[:-5].replace("/", ".")] = p
bypkg = collections.defaultdict(list)
for fq in files:
    bypkg[fq.rsplit(".", 1)[0]].append(fq)
graph = {}
for fq, p in files.items():
    s = open(os.path.join(SRC, p), encoding="utf-8", errors="replace").read()
    deps = set()
    for m in re.finditer(r"^import (?:static )?([\w.]+?)(?:\.[a-z]\w*)?;", s, re.M):
        n = m.group(1)
        while n and n not in files and "." in n:
            n = n.rsplit(".", 1)[0]
        if n in files: deps.add(n)
    words = set(re.findall(r"\b[A-Z]\w+\b", s))
    for other in bypkg[fq.rsplit(".", 1)[0]]:
        if other != fq and other.rsplit(".", 1)[1] in words: deps.add(other)
    graph[fq] = deps
def reach(start, g):
    seen = {start}; st = [start]
    while st:
        x = st.pop()
        for y in g.get(x, ()):
            if y not in seen: seen.add(y); st.append(y)
    return seen
rev = collections.defaultdict(set)
for a, bs in graph.items():
    for b in bs: rev[b].add(a)
start = sys.argv[1].replace("/", ".").removesuffix(".java")
scc = reach(start, graph) & reach(start, rev)
print(len(scc), "in the component of", start)
if "--list" in sys.argv:
    for x in sorted(scc): print(" ", files[x])
for t in sys.argv[2:]:
    if t.startswith("--"): continue
    t = t.replace("/", ".").removesuffix(".java")
    prev = {start: None}; q = collections.deque([start])
    while q:
        x = q.popleft()
        if x == t: break
        for y in graph.get(x, ()):
            if y not in prev: prev[y] = x; q.append(y)
    path = []; x = t
    while x is not None and x in prev: path.append(x.rsplit(".",1)[1]); x = prev[x]
    print(" -> ".join(reversed(path)))
