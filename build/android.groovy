// The Android step of the Maven build (runs before the compilers):
// 1. copies src/main/java, less the files named in build/left-out.txt, to target/main-src;
// 2. resolves the AAR graph named by the property aar.compile (highest version wins per
//    group:artifact, as Gradle does; the old support library is left out and the AARs built on it
//    are jetified), unpacks each AAR and puts its classes.jar and libs/*.jar on
//    the class paths (AARs that Maven resolved itself, such as Robolectric's androidx.test:monitor,
//    likewise in their own scope);
// 3. runs aapt over the app's res and the AARs' res: R classes, the resource apk, and Robolectric's
//    com/android/tools/test_config.properties.
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.versioning.ComparableVersion
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor

def base = project.basedir
def target = new File(project.build.directory)
def frameworkRes = new File('/usr/share/android-framework-res/framework-res.apk')

// 0. aapt (Debian's) when missing
if (!new File('/usr/bin/aapt').exists() || !frameworkRes.exists()) {
    log.info('installing aapt and android-framework-res')
    ['sh', '-c', 'apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res'].execute().waitForProcessOutput(System.out, System.err)
}

// 1. sources less the left-out files
def leftOut = new File(base, 'build/left-out.txt').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def mainSrc = new File(target, 'main-src')
mainSrc.deleteDir()
def srcRoot = new File(base, 'src/main/java')
srcRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcRoot.toPath().relativize(f.toPath()).toString()
    if (!leftOut.contains(rel)) {
        def to = new File(mainSrc, rel)
        to.parentFile.mkdirs()
        to.bytes = f.bytes
    }
}
project.addCompileSourceRoot(new File(base, 'stubs').path)
project.addCompileSourceRoot(new File(target, 'generated-sources/r').path)

// 2. the AAR graph
RepositorySystem system = session.container.lookup(RepositorySystem)
def rs = session.repositorySession
def repos = project.remoteProjectRepositories
def cleanVersion = { String v ->
    if (!v) return null
    def parts = v.replaceAll(/[\[\]()\s]/, '').split(',').findAll { it }
    parts ? parts[-1] : null
}
def chosen = [:]          // group:artifact -> version
def supportUsers = [] as Set
def walk = { List roots ->
    def queue = new ArrayDeque(roots)
    while (queue) {
        def (String ga, String v) = queue.poll()
        if (ga.startsWith('com.android.support:') || ga.startsWith('com.android.support.')) continue
        if (chosen[ga] && new ComparableVersion(chosen[ga]) >= new ComparableVersion(v)) continue
        chosen[ga] = v
        def desc = system.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(new DefaultArtifact("$ga:pom:$v"), repos, null))
        desc.dependencies.each { d ->
            if (d.optional || !(d.scope in ['compile', 'runtime', ''])) return
            if (d.artifact.groupId.startsWith('com.android.support')) supportUsers << ga
            def dv = cleanVersion(d.artifact.version)
            if (dv) queue.add(["${d.artifact.groupId}:${d.artifact.artifactId}", dv])
        }
    }
}
def roots = project.properties['aar.compile'].split(',')*.trim().findAll { it }.collect { def p = it.split(':'); ["${p[0]}:${p[1]}", p[2]] }
walk(roots)

def mavenGa = project.artifacts.collectEntries { [("${it.groupId}:${it.artifactId}".toString()): it] }
def aarDir = new File(target, 'aars')
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def added = [] as Set
def aars = []   // [name, dir]
def addJar = { String g, String a, String v, String scope, File jar ->
    def art = new MavenArtifact(g, a, v, scope, 'jar', jar.name.replace('.jar', ''), jarHandler)
    art.file = jar
    added << art
}
// an AAR that named the old support library (dropped from the graph above) is jetified: its
// classes and res are rewritten to AndroidX
def jetify = { File aar ->
    def out = new File(target, "jetified/${aar.name}")
    out.parentFile.mkdirs()
    log.info("jetifying ${aar.name}")
    Processor.@Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
            .transform2([new FileMapping(aar, out)] as Set, true, false)
    out
}
def unpack = { String g, String a, String v, File aar, String scope ->
    def dir = new File(aarDir, "$g-$a-$v")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        dir.mkdirs()
        if ("$g:$a".toString() in supportUsers) aar = jetify(aar)
        new java.util.zip.ZipFile(aar).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def out = new File(dir, e.name)
                out.parentFile.mkdirs()
                out.bytes = zip.getInputStream(e).bytes
            }
        }
    }
    def cls = new File(dir, 'classes.jar')
    if (cls.exists()) addJar(g, a, v, scope, cls)
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { addJar(g, "$a-${it.name}", v, scope, it) }
    aars << ["$g-$a", dir]
}
def replaced = [] as Set
chosen.each { String ga, String v ->
    if (mavenGa[ga]) {
        if (new ComparableVersion(mavenGa[ga].version) >= new ComparableVersion(v)) return
        replaced << mavenGa[ga]
    }
    def (g, a) = ga.split(':')
    def pom = system.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact("$ga:pom:$v"), repos, null)).artifact.file
    def packaging = new XmlSlurper().parse(pom).packaging.text() ?: 'jar'
    if (packaging == 'pom') return
    def ext = packaging.startsWith('aar') ? 'aar' : 'jar'
    def file = system.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact("$ga:$ext:$v"), repos, null)).artifact.file
    if (ext == 'aar') unpack(g, a, v, file, 'compile')
    else addJar(g, a, v, 'compile', file)
}
project.artifacts.findAll { it.file?.name?.endsWith('.aar') }.each {
    unpack(it.groupId, it.artifactId, it.version, it.file, it.scope)
}
// plain jars built on the old support library (Paho's Android service) are jetified too
project.artifacts.findAll { it.artifactId == 'org.eclipse.paho.android.service' }.each {
    def out = new File(target, "jetified/${it.file.name}")
    if (!out.exists()) out = jetify(it.file)
    it.file = out
}
project.setResolvedArtifacts(new LinkedHashSet(project.artifacts - replaced + added))

// 3. aapt
def knownAttrs = new File(target, 'framework-attrs.txt')
if (!knownAttrs.exists()) {
    target.mkdirs()
    def out = new StringBuilder()
    ['aapt', 'dump', 'resources', frameworkRes.path].execute().waitForProcessOutput(out, new StringBuilder())
    knownAttrs.text = (out =~ /android:attr\/(\w+)/).collect { it[1] }.unique().join('\n')
}
def androidAttrs = knownAttrs.readLines() as Set
def macros = [:]
def dropped = [] as Set
// aapt v1 reads API 29 resources: copies of the AARs' res are rewritten where they use newer syntax
def rewrite = { File from, File to ->
    from.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = from.toPath().relativize(f.toPath()).toString()
        def out = new File(to, rel)
        out.parentFile.mkdirs()
        if (!f.name.endsWith('.xml')) { out.bytes = f.bytes; return }
        def t = f.getText('UTF-8')
        t = t.replaceAll(/(?s)<macro\b.*?<\/macro>/, '')
        t = t.replaceAll(/<id name=("[^"]*")\s*\/>/, '<item type="id" name=$1/>')
        t = t.replaceAll(/<dimen name="([^"]*)">([-0-9.]+)%<\/dimen>/) { all, n, p -> "<item name=\"$n\" type=\"dimen\" format=\"float\">${(p as BigDecimal) / 100}</item>" }
        t = t.replaceAll(/<attr\b[^>]*>/) { tag -> tag.contains('name="android:') ? tag.replaceAll(/\s+format="[^"]*"/, '') : tag }
        t = t.replaceAll(/@macro\/(\w+)/) { all, n -> macros[n] }
        if (rel.startsWith('layout')) t = t.replace('"@id/', '"@+id/')
        t = t.replaceAll(/<attr name="android:(\w+)"[^>]*?(\/>|>\s*<\/attr>)/) { all, n, e -> n in androidAttrs ? all : '' }
        t = t.replaceAll(/(?s)<item name="android:(\w+)">.*?<\/item>/) { all, n -> n in androidAttrs ? all : '' }
        t = t.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> n in androidAttrs ? all : '' }
        t = t.replaceAll(/\?android:attr\/(\w+)/) { all, n -> n in androidAttrs ? all : '?attr/colorAccent' }
        out.setText(t, 'UTF-8')
    }
}
aars.each { name, File dir ->
    if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (f.parentFile.name.startsWith('values')) (f.getText('UTF-8') =~ /<macro name="(\w+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] }
        if (f.parentFile.name.startsWith('values')) (f.getText('UTF-8') =~ /<attr name="android:(\w+)"/).each { if (!(it[1] in androidAttrs)) dropped << it[1] }
    }
}
while (macros.any { k, v -> v.startsWith('@macro/') }) macros.each { k, v -> if (v.startsWith('@macro/')) macros[k] = macros[v.substring(7)] }
def resDirs = [new File(base, 'src/main/res')]
def packages = ['com.briteno.eyeshotapp', 'com.library.base']
aars.each { name, File dir ->
    def res = new File(dir, 'res')
    def pkg = new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    if (new File(dir, 'R.txt').exists() && new File(dir, 'R.txt').length() > 0 && pkg) packages << pkg
    if (res.exists() && res.list().length > 0) {
        def copy = new File(target, "aar-res/$name")
        if (!copy.exists()) rewrite(res, copy)
        resDirs << copy
    }
}
packages = packages.unique() - ['com.soltelor']
def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir()
rDir.mkdirs()
def apk = new File(target, 'resources.apk')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--max-res-version', '29', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes.path, '-J', rDir.path, '-F', apk.path,
           '--extra-packages', packages.join(':')]
resDirs.each { cmd += ['-S', it.path] }
def err = new StringBuilder()
def proc = cmd.execute()
proc.waitForProcessOutput(System.out, err)
if (proc.exitValue() != 0) {
    throw new org.apache.maven.plugin.MojoExecutionException("aapt failed:\n$err")
}
// a styleable index of a dropped android: attr (lStar) that library code reads points at the
// library's own attr of that name, as the two mean the same
rDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def t = f.text
    def add = (t =~ /public static final int (\w+?)_(\w+) = (\d+);/).findAll { it[2] in dropped && !t.contains("${it[1]}_android_${it[2]} =") }
    if (add) f.text = t.replaceFirst(/public static final class styleable \{/) { all -> all + add.collect { "\n        public static final int ${it[1]}_android_${it[2]} = ${it[3]};" }.join('') }
}
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=com.soltelor\n"
