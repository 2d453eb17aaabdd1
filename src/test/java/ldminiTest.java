/*
 * Tests drive an ldmini sketch mostly without a window. Each test builds a fresh sketch through
 * sketch(), sets the fields it needs, calls logic or input methods with chosen times, and checks
 * positions, speeds, ring size, life and the activeThings list. Only the first test starts the
 * sketch with PApplet.runSketch and loads images from the target/classes sketch path. The
 * seventeen-minute test builds its own Java2D graphics so that draw() can run without a window.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import processing.core.PApplet;
import processing.core.PGraphicsJava2D;
import processing.core.PImage;

public class ldminiTest {

    /**
     * The overridden exit() sets this flag, so a test can see that the game asked to end.
     */
    boolean exited=false;

    // A sketch whose fields are set as setup() sets them; exit() is only recorded.
    ldmini sketch() {
        ldmini s=new ldmini() {
            public void exit() {
                exited=true;
            }
        };
        s.width=512;
        s.height=512;
        s.activeThings=new ArrayList();
        s.body_x=new float[8];
        s.body_y=new float[8];
        return s;
    }

    @Test
    public void startLoadsTheImagesAndDraws() throws Exception {
        ldmini s=sketch();
        String path=new File("target/classes").getAbsolutePath();
        PApplet.runSketch(new String[]{"--sketch-path="+path,"ldmini"},s);
        // Polls at most 200 times at 100 ms each, about 20 seconds, for 30 frames to be drawn.
        for (int i=0;i<200 && s.frameCount<30;i++) Thread.sleep(100);
        assertTrue(s.frameCount>=30);
        for (int i=0;i<14;i++) {
            assertNotNull("part"+i,s.part[i]);
            assertEquals(16,s.part[i].width);
        }
        assertFalse(s.activeThings.isEmpty());
        // Both the sketch and its window are disposed so that later tests do not share a running
        // sketch.
        s.dispose();
        s.frame.dispose();
    }

    @Test
    public void mouseTurnsTheRing() {
        ldmini s=sketch();
        s.mouseX=100;
        s.logicplayer(0,0);
        // With mouseX at 100, the head is expected 20 from the centre (256,256), at an angle of
        // 7*0.785+2, about 7.50 radians.
        assertEquals(256+Math.cos(7*0.785f+2)*20,s.player_x,0.001f);
        assertEquals(256+Math.sin(7*0.785f+2)*20,s.player_y,0.001f);
    }

    @Test
    public void spawnsEvery2000msWithIdsButTheHead() {
        ldmini s=sketch();
        // Both calls fall within 2000 ms of the first spawn at time 1, so the list holds only one
        // thing; each later step of 2001 ms adds exactly one, giving 301 after 300 steps.
        s.logiclevel(1,0);
        s.logiclevel(1999,0);
        assertEquals(1,s.activeThings.size());
        Set<Integer> ids=new HashSet<Integer>();
        for (int i=1;i<=300;i++) {
            s.logiclevel(1+i*2001,0);
            assertEquals(i+1,s.activeThings.size());
        }
        for (Object o : s.activeThings) ids.add(((ldmini.Thing)o).id);
        // Across 301 spawns the ids take 11 distinct values between 1 and 12, and 10 is never one
        // of them.
        assertEquals(11,ids.size());
        assertFalse(ids.contains(10));
        for (int id : ids) assertTrue(id>=1 && id<=12);
    }

    @Test
    public void spawnsGoOnAfterSeventeenMinutes() {
        ldmini s=sketch();
        s.g=new PGraphicsJava2D();
        s.g.setParent(s);
        s.g.setSize(512,512);
        s.g.beginDraw();
        s.part=new PImage[14];
        for (int i=0;i<14;i++) s.part[i]=s.createImage(16,16,PApplet.RGB);
        // 1048576 ms is about 17.5 minutes, and currentTime lies 2100 ms back, so a single draw()
        // runs one long step.
        s.simTime=1048576;
        s.currentTime=s.millis()-2100;
        s.draw();
        assertEquals(2,s.activeThings.size());
    }

    @Test
    public void headCapturesAndTheRingGrows() {
        ldmini s=sketch();
        s.logicplayer(0,0);
        // The thing starts exactly at the head. The test expects it to snap to (256,256), its
        // speed to become -0.1 times the old speed, and the ring values to read 20 and 1.25.
        ldmini.Thing t=s.new Thing(s.player_x,s.player_y,0.1f,0.2f,16,1);
        t.logic(0,0);
        assertTrue(t.captured);
        assertEquals(256,t.xpos,0);
        assertEquals(256,t.ypos,0);
        assertEquals(-0.01f,t.xspeed,0.000001f);
        assertEquals(-0.02f,t.yspeed,0.000001f);
        assertEquals(20,s.playersize,0);
        assertEquals(1.25f,s.playergrowth,0);
    }

    @Test
    public void bodyPieceBouncesAndCostsLife() {
        ldmini s=sketch();
        s.logicplayer(0,0);
        // Body piece 3 sits on the thing, so it is expected to bounce with its speed reversed and
        // life to fall to 60.
        s.body_x[3]=100;
        s.body_y[3]=100;
        ldmini.Thing t=s.new Thing(100,100,0.1f,0.2f,16,1);
        t.logic(0,0);
        assertFalse(t.captured);
        assertEquals(-0.1f,t.xspeed,0.001f);
        assertEquals(-0.2f,t.yspeed,0.001f);
        assertEquals(60,s.playerlife,0);
    }

    @Test
    public void lifeBelowZeroEndsTheGame() {
        ldmini s=sketch();
        // Zero life still counts as alive; only a negative value calls exit().
        s.playerlife=0;
        s.logicplayer(0,0);
        assertFalse(exited);
        s.playerlife=-1;
        s.logicplayer(0,0);
        assertTrue(exited);
    }

    @Test
    public void clickClearsEveryCapturedThing() {
        ldmini s=sketch();
        // With lastSpawn at 1 and a step at time 2, no spawn falls due, so only the removals
        // change the list.
        s.lastSpawn=1;
        for (int i=0;i<3;i++) s.activeThings.add(s.new Thing(100,100,0.1f,0.2f,16,1));
        ((ldmini.Thing)s.activeThings.get(0)).captured=true;
        ((ldmini.Thing)s.activeThings.get(1)).captured=true;
        ldmini.Thing free=(ldmini.Thing)s.activeThings.get(2);
        // The click sets resetCapture. The next logiclevel call is expected to drop both captured
        // things, leave the free one unmoved and clear the flag.
        s.mousePressed();
        s.logiclevel(2,1);
        assertEquals(1,s.activeThings.size());
        assertSame(free,s.activeThings.get(0));
        assertEquals(100,free.xpos,0);
        assertEquals(0.1f,free.xspeed,0);
        assertFalse(s.resetCapture);
    }
}
