#!/usr/bin/env python3
"""Android side of the Maven build (run by pom.xml before compiling): fetches the AndroidX and
other Android libraries as one flat list, unpacks their classes into target/classes, links the
app's resources with Debian's aapt (ids pinned from the committed R.java) and writes the library
R classes and Robolectric's test_config.properties."""
import glob, os, re, subprocess, zipfile

LIBS = """androidx.navigation:navigation-common,navigation-fragment,navigation-runtime,navigation-ui:2.7.5
com.google.android.material:material:1.4.0
androidx.appcompat:appcompat,appcompat-resources:1.5.0
androidx.core:core,core-ktx:1.8.0
androidx.fragment:fragment,fragment-ktx:1.6.2
androidx.activity:activity,activity-ktx:1.7.2
androidx.lifecycle:lifecycle-livedata,lifecycle-livedata-core,lifecycle-livedata-core-ktx,lifecycle-process,lifecycle-runtime,lifecycle-runtime-ktx,lifecycle-viewmodel,lifecycle-viewmodel-ktx,lifecycle-viewmodel-savedstate:2.6.2
androidx.savedstate:savedstate,savedstate-ktx:1.2.1
androidx.constraintlayout:constraintlayout:2.0.1
androidx.recyclerview:recyclerview:1.1.0
androidx.viewpager2:viewpager2:1.0.0
androidx.cardview:cardview:1.0.0
androidx.coordinatorlayout:coordinatorlayout:1.1.0
androidx.customview:customview:1.1.0
androidx.vectordrawable:vectordrawable,vectordrawable-animated:1.1.0
androidx.annotation:annotation-experimental:1.1.0
androidx.drawerlayout:drawerlayout:1.1.1
androidx.transition:transition:1.4.1
androidx.room:room-runtime:2.6.1
androidx.sqlite:sqlite,sqlite-framework:2.4.0
androidx.arch.core:core-runtime:2.2.0
androidx.emoji2:emoji2,emoji2-views-helper:1.2.0
androidx.startup:startup-runtime:1.1.1
androidx.versionedparcelable:versionedparcelable:1.1.1
androidx.profileinstaller:profileinstaller:1.3.0
androidx.exifinterface:exifinterface:1.3.6
androidx.slidingpanelayout:slidingpanelayout:1.2.0
androidx.cursoradapter:cursoradapter:1.0.0
androidx.documentfile:documentfile:1.0.0
androidx.dynamicanimation:dynamicanimation:1.0.0
androidx.interpolator:interpolator:1.0.0
androidx.legacy:legacy-support-core-utils:1.0.0
androidx.loader:loader:1.0.0
androidx.localbroadcastmanager:localbroadcastmanager:1.0.0
androidx.print:print:1.0.0
androidx.tracing:tracing:1.0.0
androidx.viewpager:viewpager:1.0.0
androidx.window:window:1.0.0
androidx.databinding:databinding-runtime,databinding-adapters,viewbinding:9.0.0
com.github.bumptech.glide:glide,gifdecoder:4.16.0
com.guolindev.permissionx:permissionx:1.7.1
androidx.test:monitor:1.8.0
androidx.annotation:annotation:1.5.0:jar
androidx.arch.core:core-common:2.2.0:jar
androidx.collection:collection,collection-ktx:1.1.0:jar
androidx.concurrent:concurrent-futures:1.1.0:jar
androidx.constraintlayout:constraintlayout-solver:2.0.1:jar
androidx.lifecycle:lifecycle-common:2.6.2:jar
androidx.room:room-common:2.6.1:jar
androidx.databinding:databinding-common:9.0.0:jar
com.github.bumptech.glide:disklrucache:4.16.0:jar
com.google.guava:listenablefuture:1.0:jar
org.jetbrains.kotlin:kotlin-stdlib:2.2.10:jar
org.jetbrains.kotlinx:kotlinx-coroutines-android,kotlinx-coroutines-core-jvm:1.6.4:jar
com.squareup.retrofit2:retrofit,converter-gson:2.9.0:jar
com.squareup.okhttp3:okhttp:3.14.9:jar
com.squareup.okio:okio:1.17.2:jar
com.google.code.gson:gson:2.8.5:jar
com.google.dagger:dagger:2.51.1:jar
javax.inject:javax.inject:1:jar"""
T = 'target'
DEPS, CLASSES, AAR = T + '/deps', T + '/classes', T + '/aar'


def sh(*cmd):
    subprocess.run(cmd, check=True)


def fetch():
    items = ''
    for line in LIBS.split('\n'):
        g, names, v, *kind = line.split(':')
        for a in names.split(','):
            items += ('<artifactItem><groupId>%s</groupId><artifactId>%s</artifactId><version>%s'
                      '</version><type>%s</type></artifactItem>' % (g, a, v, (kind or ['aar'])[0]))
    os.makedirs(DEPS, exist_ok=True)
    with open(DEPS + '/pom.xml', 'w') as f:
        f.write('<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>deps'
                '</artifactId><version>1</version><build><plugins><plugin><artifactId>'
                'maven-dependency-plugin</artifactId><version>3.6.1</version><configuration>'
                '<outputDirectory>.</outputDirectory><artifactItems>%s</artifactItems>'
                '</configuration></plugin></plugins></build></project>' % items)
    sh('mvn', '-B', '-q', '-f', DEPS + '/pom.xml', 'dependency:copy')


def unpack():
    for f in sorted(glob.glob(DEPS + '/*.?ar')):
        z = zipfile.ZipFile(f)
        if f.endswith('.jar'):
            jars = [z]
        else:
            out = AAR + '/' + os.path.basename(f)[:-4]
            z.extractall(out, [n for n in z.namelist() if n.startswith(('res/', 'libs/')) or
                               n in ('R.txt', 'AndroidManifest.xml', 'classes.jar')])
            jars = [zipfile.ZipFile(j) for j in glob.glob(out + '/*.jar') + glob.glob(out + '/libs/*.jar')]
        for j in jars:
            j.extractall(CLASSES, [n for n in j.namelist() if n != 'META-INF/MANIFEST.MF'])
    for f in glob.glob(AAR + '/*/res/**/*.xml', recursive=True):
        s = t = open(f, encoding='utf-8').read()
        s = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', s)
        s = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', s)
        s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        if '<aapt:attr' in s:
            s = '<shape xmlns:android="http://schemas.android.com/apk/res/android"/>'
        if s != t:
            open(f, 'w', encoding='utf-8').write(s)


def link():
    """Links the resources with ids pinned from R.java; returns aapt's R.txt entries."""
    res = ['src/main/res'] + sorted(glob.glob(AAR + '/*/res'))
    defined, ids = {}, set()
    for d in res:
        for f in glob.glob(d + '/*/*'):
            kind, name = f.split('/')[-2].split('-')[0], os.path.basename(f).split('.')[0]
            text = open(f, encoding='utf-8', errors='ignore').read()
            ids.update(re.findall(r'@\+id/(\w+)', text))
            if kind != 'values':
                defined.setdefault(kind, {})[name] = name
            elif d == res[0]:
                for tag, kind, name in re.findall(r'<(color|dimen|string|style|item type="(\w+)") name="([^"]+)"', text):
                    defined.setdefault(kind or tag, {})[name.replace('.', '_')] = name
    for n in ids:
        defined.setdefault('id', {})[n] = n
    xml = ''.join('<item type="id" name="%s"/>' % n for n in sorted(ids))
    kind = None
    for line in open('src/main/java/com/obvetro/atsong/R.java'):
        m = re.search(r'class (\w+) \{', line) or re.search(r'int (\w+) = (\d+);', line)
        if m and m.lastindex == 1:
            kind = m.group(1)
        elif m and m.group(1) in defined.get(kind, {}):
            xml += '<public type="%s" name="%s" id="0x%x"/>' % (kind, defined[kind][m.group(1)], int(m.group(2)))
    os.makedirs(T + '/gen-res/values', exist_ok=True)
    open(T + '/gen-res/values/gen.xml', 'w').write('<resources>%s</resources>' % xml)
    os.makedirs(T + '/aapt-r', exist_ok=True)
    sh('aapt', 'package', '-f', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
       '-I', '/usr/share/android-framework-res/framework-res.apk', '-A', 'src/main/assets',
       '-F', T + '/app.ap_', '-J', T + '/aapt-r', '--output-text-symbols', T,
       *[a for d in [T + '/gen-res'] + res for a in ('-S', d)])
    return open(T + '/R.txt').read()


def library_r(symbols):
    """Writes each library's R class from its own R.txt names with the linked values, and compiles them."""
    values = {tuple(l.split(' ')[1:3]): l for l in symbols.splitlines()}
    packages = {}
    for d in glob.glob(AAR + '/*'):
        package = re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read()).group(1)
        for l in open(d + '/R.txt').read().splitlines():
            key = tuple(l.split(' ')[1:3])
            if key in values:
                packages.setdefault(package, {})[key] = values[key]
    sources = []
    for package, lines in packages.items():
        java = 'package %s;\npublic final class R {\n' % package
        for kind in sorted({k for k, _ in lines}):
            java += 'public static final class %s {\n' % kind
            for (k, name), l in sorted(lines.items()):
                if k == kind:
                    java += 'public static final %s %s = %s;\n' % (l.split(' ')[0], name, l.split(' ', 3)[3])
            java += '}\n'
        sources.append(T + '/lib-r/' + package.replace('.', '/') + '/R.java')
        os.makedirs(os.path.dirname(sources[-1]), exist_ok=True)
        open(sources[-1], 'w').write(java + '}\n')
    sh('javac', '-nowarn', '-d', CLASSES, *sources)


if __name__ == '__main__':
    if not os.path.exists(DEPS + '/pom.xml'):
        fetch()
    if not os.path.exists(AAR):
        unpack()
    symbols = link()
    if not os.path.exists(T + '/lib-r') or open(T + '/lib-r.txt').read() != symbols:
        library_r(symbols)
        open(T + '/lib-r.txt', 'w').write(symbols)
    os.makedirs(CLASSES + '/com/android/tools', exist_ok=True)
    open(CLASSES + '/com/android/tools/test_config.properties', 'w').write(
        'android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_resource_apk=%s/%s/app.ap_\n'
        'android_custom_package=com.obvetro.atsong\n' % (os.getcwd(), os.getcwd(), T))
