#!/usr/bin/env python3
"""Development helper, not part of the build or CI. Computes the pom's exclusion list: compiles src/main/java + stubs + R, drops failing files until
the rest compiles. Usage: fixpoint.py [--write] [--out DIR]. Twins under com/huawei stay out.
Reports files that were compiling before (not on the pom list) and now fail."""
import os, re, subprocess, sys, tempfile
ROOT = subprocess.run(["git", "rev-parse", "--show-toplevel"], capture_output=True, text=True).stdout.strip()
os.chdir(ROOT)
write = "--write" in sys.argv
out = sys.argv[sys.argv.index("--out") + 1] if "--out" in sys.argv else tempfile.mkdtemp(prefix="fp")
def classpath():
    """The main code's class path: the pom's dependencies but test-scoped ones, from Maven (cached in target/)."""
    cache = "target/main-classpath.txt"
    if not os.path.exists(cache) or os.path.getmtime(cache) < os.path.getmtime("pom.xml"):
        os.makedirs("target", exist_ok=True)
        subprocess.run(["mvn", "-q", "dependency:build-classpath", "-Dmdep.excludeScope=test",
                        "-Dmdep.outputFile=" + os.path.abspath(cache)], check=True)
    return open(cache).read().strip()
CP = os.environ.get("MAIN_CLASSPATH") or classpath()
SRC = "src/main/java"
rdir = os.path.join(out, "r"); os.makedirs(rdir, exist_ok=True)
r = subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", rdir, "--extra-packages",
                    re.search(r"<aapt.extraPackages>(.*)</aapt.extraPackages>", open("pom.xml").read()).group(1)], capture_output=True, text=True)
if r.returncode:
    print("AAPT FAILED\n" + r.stderr); sys.exit(1)
allsrc = []
for base in (SRC,):
    for d, _, fs in os.walk(base):
        allsrc += [os.path.relpath(os.path.join(d, f), base) for f in fs if f.endswith(".java")]
stubs = []
for d, _, fs in os.walk("stubs"):
    stubs += [os.path.join(d, f) for f in fs if f.endswith(".java")]
rfiles = []
for d, _, fs in os.walk(rdir):
    rfiles += [os.path.join(d, f) for f in fs if f.endswith(".java")]
pom = open("pom.xml").read()
m = re.search(r"(<!-- EXCLUDES BEGIN[^\n]*\n)(.*?)(\s*<!-- EXCLUDES END)", pom, re.S)
old = set(re.findall(r"<exclude>(.*?)</exclude>", m.group(2)))
def twin(p):
    return p.startswith("com/huawei/") and os.path.exists(os.path.join(SRC, "com/hihonor/" + p[len("com/huawei/"):]))
inc = set(p for p in allsrc if not twin(p))
inc -= set(p for p in old if p in allsrc and "--fresh" not in sys.argv and "--retry" not in sys.argv and False)
stubs_bad = set()
classes = os.path.join(out, "classes")
for it in range(60):
    os.makedirs(classes, exist_ok=True)
    files = [os.path.join(SRC, p) for p in sorted(inc)] + [s for s in stubs if s not in stubs_bad] + rfiles
    with open(os.path.join(out, "files.txt"), "w") as f:
        f.write("\n".join(files))
    r = subprocess.run(["javac", "-XDshould-stop.ifError=FLOW", "-nowarn", "-proc:none", "-Xmaxerrs", "1000000", "-encoding", "UTF-8", "--release", "17", "-implicit:none",
                        "-d", classes, "-cp", CP, "@" + os.path.join(out, "files.txt")], capture_output=True, text=True)
    if it == 0:
        open(os.path.join(out, "first_errors.txt"), "w").write(r.stderr)
    if it == 0 and "--show" in sys.argv:
        pre = sys.argv[sys.argv.index("--show") + 1]
        lines = r.stderr.splitlines()
        for i, line in enumerate(lines):
            if line.startswith(SRC + "/" + pre) or line.startswith(pre):
                print("\n".join(lines[i:i + 3]))
    bad = set()
    for line in r.stderr.splitlines():
        mm = re.match(r"^(\S+\.java):\d+: error:", line)
        if mm:
            p = mm.group(1)
            if p.startswith(SRC + "/"):
                bad.add(p[len(SRC) + 1:])
            elif p.startswith("stubs/"):
                stubs_bad.add(p)
    if r.returncode == 0:
        break
    if not bad and not stubs_bad:
        print(r.stderr[-3000:]); sys.exit(1)
    if not bad:
        continue
    inc -= bad
    print(f"pass {it}: {len(bad)} failing, {len(inc)} left", file=sys.stderr)
excl = sorted(set(allsrc) - inc)
print(f"compiling: {len(inc)} of {len(allsrc)}; excluded {len(excl)}")
if stubs_bad:
    print("STUBS FAILING (left out of this check; fix them):", *sorted(stubs_bad), sep="\n  ")
base = sys.argv[sys.argv.index("--base") + 1] if "--base" in sys.argv else None
tracked = set(subprocess.run(["git", "ls-tree", "-r", "--name-only", base, SRC] if base else ["git", "ls-files", SRC],
                             capture_output=True, text=True).stdout.split())
failing = sorted(p for p in set(allsrc) - inc if p not in old)
regress = [p for p in failing if os.path.join(SRC, p) in tracked]
newbad = [p for p in failing if os.path.join(SRC, p) not in tracked]
if regress:
    print("NEWLY FAILING (were compiling, not on the pom list):", *regress, sep="\n  ")
if newbad:
    print("new files not compiling yet (fine while you work on them):", *newbad, sep="\n  ")
if "--errors" in sys.argv:
    print(r.stderr)
if write:
    body = "".join(f"                        <exclude>{p}</exclude>\n" for p in excl)
    pom = pom[:m.start(2)] + body + pom[m.end(2):] if False else pom[:m.end(1)] + body.rstrip("\n") + pom[m.start(3):]
    open("pom.xml", "w").write(pom)
    print("pom.xml written")
