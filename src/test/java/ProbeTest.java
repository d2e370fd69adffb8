import static org.junit.Assert.*;
import org.junit.Test;

public class ProbeTest extends Play {
    @Test public void probe() {
        System.out.println("state " + state());
        frames(1);
        System.out.println("state " + state());
        press(-5);
        System.out.println("state " + state());
        frames(200);
        press(-5);
        System.out.println("state " + state());
        frames(2);
        System.out.println("state " + state());
    }
}
