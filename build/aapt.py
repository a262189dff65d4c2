#!/usr/bin/env python3
"""The resource step of the Maven build (called by build/aars.groovy).

Usage: aapt.py BASEDIR TARGET AAR_DIR...

Compiles src/main/res and the unpacked AARs' resources with Debian's aapt v1 against
framework-res.apk (API 29) into target/resources.ap_, writes the app's R class and one R class per
library (from the R.txt inside each AAR, with the final ids) under target/generated-sources/r, and
writes the test_config.properties through which Robolectric finds the resources.
Library resources that aapt v1 cannot read are rewritten in copies first (see rewrite()).
"""
import os, re, shutil, subprocess, sys

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'tn.technocity.smartagro'


def framework_attrs(target):
    cache = os.path.join(target, 'aapt', 'framework-attrs.txt')
    if not os.path.exists(cache):
        dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True, check=True).stdout
        names = sorted(set(re.findall(r'android:attr/(\w+)', dump)))
        os.makedirs(os.path.dirname(cache), exist_ok=True)
        with open(cache, 'w') as f:
            f.write('\n'.join(names))
    with open(cache) as f:
        return set(f.read().split())


def rewrite(src, dst, known):
    """Copies an AAR's res folder, rewriting what aapt v1 against API 29 rejects."""
    macros = {}
    for root, _, files in os.walk(src):
        for name in files:
            if root.split(os.sep)[-1].startswith('values') and name.endswith('.xml'):
                with open(os.path.join(root, name), encoding='utf-8') as f:
                    for m in re.finditer(r'<macro name="(\w+)">([^<]*)</macro>', f.read()):
                        macros[m.group(1)] = m.group(2).strip()
    private = set()
    for folder in sorted(os.listdir(src)):
        v = re.search(r'-v(\d+)(-|$)', folder)
        if v and int(v.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            if not name.endswith('.xml'):
                shutil.copy(path, os.path.join(dst, folder, name))
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
            text = re.sub(r'\s*<macro name="\w+">[^<]*</macro>', '', text)

            def unknown(m):
                private.add(m.group(1))
                return 'android_' + m.group(1)
            if folder.startswith('values'):
                text = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
                text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                              lambda m: m.group(0) if m.group(1) in known else '', text)
                text = re.sub(r'<declare-styleable.*?</declare-styleable>', lambda m: styleable(m.group(0), known, unknown), text, flags=re.S)
            else:
                text = text.replace('"@id/', '"@+id/')
                text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)
            with open(os.path.join(dst, folder, name), 'w', encoding='utf-8') as f:
                f.write(text)
    if private:
        os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
        with open(os.path.join(dst, 'values', 'zz_private_attrs.xml'), 'w') as f:
            f.write('<resources>\n' + ''.join(f'<attr name="android_{a}" format="float|dimension|reference"/>\n' for a in sorted(private)) + '</resources>\n')


def styleable(block, known, unknown):
    seen = set()

    def attr(m):
        name = re.search(r'name="([\w:]+)"', m.group(1)).group(1)
        if not name.startswith('android:'):
            return m.group(0)
        if name in seen:
            return ''
        seen.add(name)
        short = name[len('android:'):]
        if short not in known:
            return '<attr name="%s"/>' % unknown(re.match(r'android:(\w+)', name))
        return f'<attr name="{name}"/>'
    return re.sub(r'<attr\b([^>]*?)(?:/>|>.*?</attr>)', attr, block, flags=re.S)


def symbols(path):
    table = {}
    with open(path) as f:
        for line in f:
            kind, typ, name, value = line.rstrip('\n').split(' ', 3)
            table[(typ, name)] = (kind, value)
    return table


def write_r(gen, package, entries, final):
    types = {}
    for typ, name in entries:
        kind, value = final.get((typ, name), entries[(typ, name)])
        types.setdefault(typ, []).append((kind, name, value))
    out = [f'package {package};\n\npublic final class R {{\n']
    for typ in sorted(types):
        out.append(f'    public static final class {typ} {{\n')
        for kind, name, value in types[typ]:
            if kind == 'int[]':
                out.append(f'        public static final int[] {name} = {{ {value.strip("{} ")} }};\n')
            else:
                out.append(f'        public static final int {name} = {value};\n')
        out.append('    }\n')
    out.append('}\n')
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write(''.join(out))


def main():
    base, target, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
    known = framework_attrs(target)
    work = os.path.join(target, 'aapt')
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(os.path.join(work, 'res'), ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs, packages = [], []
    for lib in libs:
        res = os.path.join(lib, 'res')
        if os.path.isdir(res) and os.listdir(res):
            dst = os.path.join(work, 'res', os.path.basename(lib))
            rewrite(res, dst, known)
            res_dirs.append(dst)
        rtxt = os.path.join(lib, 'R.txt')
        with open(os.path.join(lib, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([\w.]+)"', f.read()).group(1)
        if os.path.exists(rtxt) and os.path.getsize(rtxt):
            packages.append((package, rtxt))
    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    assets = os.path.join(base, 'src', 'main', 'assets')
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-S', os.path.join(base, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', gen, '--output-text-symbols', work, '-F', apk]
    subprocess.run(cmd, check=True)
    final = symbols(os.path.join(work, 'R.txt'))
    for package, rtxt in packages:
        if package != APP_PACKAGE:
            lib = symbols(rtxt)
            write_r(gen, package, {k: lib[k] for k in lib if k in final or lib[k][0] == 'int'}, final)
    config = os.path.join(target, 'test-config', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
                f'android_merged_assets={assets}\nandroid_custom_package={APP_PACKAGE}\n')


if __name__ == '__main__':
    main()
