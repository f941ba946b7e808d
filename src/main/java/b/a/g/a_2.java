/*
 * Builds five shared static e_2 values when the class initializes: bUb comes straight from
 * l.alP(), and the other four come from passing a Callable to a static method of b.a.f.a_2 (f, c,
 * d or e). Each Callable returns the static field of its own nested holder class. The JVM
 * initializes a holder only on first access, so each holder's instance is created only when its
 * Callable is first invoked.
 */
package b.a.g;

import b.a.e.g.k;
import b.a.e.g.l;
import b.a.e_2;

import java.util.concurrent.Callable;

public final class a_2 {

    static final e_2 bTY = b.a.f.a_2.f(new h());

    static final e_2 bTZ = b.a.f.a_2.c(new b_2());

    static final e_2 bUa = b.a.f.a_2.d(new c_2());

    static final e_2 bUb = l.alP();

    static final e_2 bUc = b.a.f.a_2.e(new f());

    /**
     * Passes the prebuilt bTZ through the e_2 overload of b.a.f.a_2.c on every call rather than
     * returning the field directly.
     */
    public static e_2 alR() {
        return b.a.f.a_2.c(bTZ);
    }

    /**
     * Each Callable's call() delegates to aly(), which reads one holder's static field and so
     * triggers that holder's initialization.
     */
    static final class b_2 implements Callable<e_2> {

        @Override
        public e_2 call() throws Exception {
            return aly();
        }

        public e_2 aly() throws Exception {
            return a_3.bRO;
        }

    }

    static final class h implements Callable<e_2> {

        @Override
        public e_2 call() throws Exception {
            return aly();
        }

        public e_2 aly() throws Exception {
            return g.bRO;
        }

    }

    static final class f implements Callable<e_2> {

        @Override
        public e_2 call() throws Exception {
            return aly();
        }

        public e_2 aly() throws Exception {
            return e.bRO;
        }

    }

    static final class c_2 implements Callable<e_2> {

        @Override
        public e_2 call() throws Exception {
            return aly();
        }

        public e_2 aly() throws Exception {
            return d.bRO;
        }

    }

    /**
     * Each holder class holds one e_2 instance in its static field, created when the holder is
     * first touched.
     */
    static final class e {
        static final e_2 bRO = new b.a.e.g.e();
    }

    static final class d {
        static final e_2 bRO = new b.a.e.g.d();
    }

    static final class a_3 {
        static final e_2 bRO = new b.a.e.g.b_2();
    }

    static final class g {
        static final e_2 bRO = new k();
    }

}
