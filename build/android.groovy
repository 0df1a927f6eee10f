// Runs in generate-sources (gmavenplus), after Maven has resolved every dependency.
// 1. Lays the sources that the build takes (src/main/java less the pom's <left.out> patterns) as
//    links under target/included-src, and adds stubs/ and the generated R as source roots.
// 2. Unpacks each AAR, puts its classes.jar (and libs/*.jar) on the class paths.
// 3. Runs Debian's aapt over the app's res and every AAR's res: the resource apk, R.java and
//    R.txt; then one R per AAR package with the app's ids, and com.vallerex.R.
// 4. Writes Robolectric's test_config.properties.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import groovy.xml.XmlSlurper
import java.nio.file.Files
import java.nio.file.FileSystems

def base = project.basedir
def target = new File(project.build.directory)
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
jarHandler.extension = 'jar'

// 1. the sources in the build
def src = new File(base, 'src/main/java').toPath()
def included = new File(target, 'included-src')
included.deleteDir()
def patterns = (project.properties['left.out'] ?: '').split(/[,\s]+/).findAll { it }
def matchers = patterns.collect { FileSystems.default.getPathMatcher('glob:' + it) }
Files.walk(src).filter { Files.isRegularFile(it) }.forEach { p ->
    def rel = src.relativize(p)
    if (matchers.any { it.matches(rel) }) return
    def link = included.toPath().resolve(rel.toString())
    Files.createDirectories(link.parent)
    Files.createSymbolicLink(link, p.toAbsolutePath())
}
def rDir = new File(target, 'generated-sources/r')
project.compileSourceRoots.clear()
[included, new File(base, 'stubs'), rDir].each { project.addCompileSourceRoot(it.path) }

// 2. AARs on the class path
def resDirs = []
def aarPackages = []
def extra = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def out = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.baseVersion}")
    if (!out.exists()) {
        ant.unzip(src: a.file, dest: out)
        fixAapt2Spellings(new File(out, 'res'))
    }
    def jar = new File(out, 'classes.jar')
    a.file = jar
    a.artifactHandler = jarHandler
    new File(out, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { lib ->
        def x = new DefaultArtifact(a.groupId, a.artifactId, a.versionRange, a.scope, 'jar',
                lib.name - '.jar', jarHandler)
        x.file = lib
        extra << x
    }
    if (new File(out, 'res').exists()) resDirs << new File(out, 'res')
    def pkg = new XmlSlurper().parse(new File(out, 'AndroidManifest.xml')).@package.text()
    if (new File(out, 'R.txt').exists() && pkg) aarPackages << [pkg, new File(out, 'R.txt')]
}
project.artifacts.addAll(extra)

// 3. resources and R
def androidOut = new File(target, 'android')
androidOut.mkdirs()
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', rDir.path, '-F', new File(androidOut, 'resources.ap_').path,
           '--output-text-symbols', androidOut.path, '--extra-packages', 'com.vallerex']
def appRes = new File(base, 'src/main/res')
if (appRes.exists()) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) throw new IllegalStateException('aapt failed:\n' + err)

def ids = [:]
new File(androidOut, 'R.txt').eachLine { line ->
    def f = line.split(' ', 4)
    ids[f[1] + ' ' + f[2]] = f[3]
}
aarPackages.each { pkg, rtxt ->
    def body = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    def byType = [:].withDefault { [] }
    rtxt.eachLine { line ->
        def f = line.split(' ', 4)
        def id = ids[f[1] + ' ' + f[2]]
        if (id != null) byType[f[1]] << "        public static ${f[0]} ${f[2]} = ${id};"
    }
    byType.each { type, lines ->
        body << "    public static final class ${type} {\n" << lines.join('\n') << "\n    }\n"
    }
    body << '}\n'
    def file = new File(rDir, pkg.replace('.', '/') + '/R.java')
    file.parentFile.mkdirs()
    file.text = body.toString()
}

// 4. Robolectric
def testRes = new File(target, 'generated-test-resources')
def cfg = new File(testRes, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').absolutePath}
android_resource_apk=${new File(androidOut, 'resources.ap_').absolutePath}
android_custom_package=com.example.yunrong
"""
def r = new org.apache.maven.model.Resource()
r.directory = testRes.path
project.addTestResource(r)

// aapt 1 reads none of these aapt2 spellings; rewritten in the unpacked copy only.
def fixAapt2Spellings(File res) {
    if (!res.exists()) return
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.text
        def fixed = text
        if (f.parentFile.name.startsWith('values')) {
            fixed = fixed.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            fixed = fixed.replaceAll(/(<attr name="android:[^"]+") format="[^"]*"/, '$1')
            fixed = fixed.replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
        } else {
            fixed = fixed.replaceAll(/="@id\//, '="@+id/')
        }
        if (fixed != text) f.text = fixed
    }
}
