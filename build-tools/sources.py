#!/usr/bin/env python3
"""Source mirror for the Maven build (exec-maven-plugin, generate-sources).

Makes target/src-built: a tree of symbolic links to every file under src/main/java except
  - the files named in build-tools/not-yet-built.txt (the files that do not compile yet; this list
    only shrinks), unless BUILD_ALL=true (mvn -Dbuild.all=true ... shows every error at once), and
  - the files named in build-tools/left-out.txt (files that stand twice or can't compile; each with
    its reason, also given in the README).
Lines of both lists are paths relative to src/main/java; '#' starts a comment.
"""
import os
import shutil

BASEDIR = os.environ["BASEDIR"]
BUILD = os.environ["BUILD_DIR"]
BUILD_ALL = os.environ.get("BUILD_ALL", "false").lower() == "true"
# -Dbuild.with=FILE: also build the files FILE names (one path a line), though not-yet-built.txt lists them
BUILD_WITH = os.environ.get("BUILD_WITH", "")
SRC = os.path.join(BASEDIR, "src", "main", "java")
OUT = os.path.join(BUILD, "src-built")


def listed(name):
    path = os.path.join(BASEDIR, "build-tools", name)
    if not os.path.exists(path):
        return set()
    out = set()
    for line in open(path, encoding="utf-8"):
        line = line.split("#", 1)[0].strip()
        if line:
            out.add(line)
    return out


def main():
    skip = listed("left-out.txt")
    if not BUILD_ALL:
        skip |= listed("not-yet-built.txt") - (listed(BUILD_WITH) if BUILD_WITH else set())
    shutil.rmtree(OUT, ignore_errors=True)
    n = 0
    for dp, _, fs in os.walk(SRC):
        for f in fs:
            full = os.path.join(dp, f)
            rel = os.path.relpath(full, SRC)
            if rel in skip or not f.endswith((".kt", ".java")):
                continue
            dest = os.path.join(OUT, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(full, dest)
            n += 1
    print("[sources] %d source files in the build, %d left out%s"
          % (n, len(skip), " (build.all: not-yet-built.txt ignored)" if BUILD_ALL else ""))


if __name__ == "__main__":
    main()
