/*
 * Runs a small Processing game: the player is a ring of eight sprites around the screen centre,
 * turned by mouse x, whose last segment acts as a mouth. Each frame, draw splits elapsed
 * milliseconds into capped steps calling logiclevel then logicplayer, then paints a backdrop, the
 * Things and the ring. Things spawn on a timer and drift centreward, and are captured by the mouth
 * (growing the player) or bounce off other segments (costing life). Segment positions written by
 * drawplayer feed the next frame's collisions.
 */
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;

public class ldmini extends PApplet {

    float playersize=16;
    float playerrot=0.0f;
    float playerdir=0.0f;
    float currentTime=0.0f;
    float playergrowth=4;
    /**
     * Each body hit removes 4, so 17 hits take it below zero and logicplayer exits the sketch.
     */
    float playerlife=64;
    /**
     * Set by mousePressed and consumed by the next logiclevel call, which removes captured Things
     * and skips that step's Thing logic.
     */
    boolean resetCapture=false;
    
    float player_x;
    float player_y;
    float player_r;
    /**
     * Centres of segments 0 to 6 as last drawn; index 7 is never written, and all read 0 until the
     * first draw.
     */
    float body_x[];
    float body_y[];
    
    
    PImage part[];
    int idcounter=0;
    
    class Thing {
        float xpos,ypos,xspeed,yspeed;
        float pull;
        float r;
        boolean dead,captured;
        int id;
        float alpha;
        Thing(float xp,float yp,float xs,float ys,float rad,int idin) {
            xpos=xp;
            ypos=yp;
            xspeed=xs;
            yspeed=ys;
            r=rad;
            alpha=0;
            dead=false;
            captured=false;
            
            id=idin;
            
            // Speed change toward the centre, between 0.000002 and 0.00002, added each logic call
            // regardless of dt.
            pull=random(1,10)*0.000002f;
        }
        
        public void logic(float time,float dt) {
            if (dead) return;
            
            // With dt in milliseconds, fades in over about 510 ms of simulated time (255 / 0.5).
            if (alpha<255) alpha+=dt*0.5f;
            
            // Touching the mouth captures the Thing; otherwise each overlapped segment from 0 to 6
            // reverses its velocity and costs 4 life.
            if (circlecol(player_x,player_y,player_r/2,xpos,ypos,r/2)==false) {
                for(int i=0;i<8;i++) {
                    float bx=body_x[i];
                    float by=body_y[i];
                    if (i==7) continue;
                    if (circlecol(bx,by,playersize/2,xpos,ypos,captured?r/4:r/2)==true) {
                        xspeed=-xspeed;
                        yspeed=-yspeed;
                        playerlife-=4;
                    }
                }
            } else {
                // Capture snaps the Thing to the centre with a tenth of its speed, reversed; this
                // repeats, growing the player, on every step it still overlaps the mouth.
                xspeed=-0.1f*xspeed;
                yspeed=-0.1f*yspeed;
                xpos=width/2;
                ypos=height/2;
                
                captured=true;
                playersize+=playergrowth;
                // From size 16 and growth 4, size becomes 20 and growth 1.25, then 21.25 and about
                // 1.33.
                playergrowth=playersize/16;
            }
            
            xpos+=xspeed*dt;
            ypos+=yspeed*dt;
            // drift slowly towards the screen center
            if (xpos<(width/2)) xspeed+=pull;
            if (xpos>(width/2)) xspeed-=pull;
            if (ypos<(height/2)) yspeed+=pull;
            if (ypos>(height/2)) yspeed-=pull;
        }
        
        public void draw() {
            
            tint(255,alpha);
            image(part[id],xpos,ypos);
        }
        
        public boolean alive() {
            return (dead==false);
        }
        
    }
    
    ArrayList activeThings;
    float lastSpawn=0;
    float spawnTime=2000;
    
    public void logiclevel(float t, float dt) {
        int randomthing;
        // lastSpawn of 0 forces a spawn on the first step; afterwards one Thing appears every 2000
        // ms of simulated time.
        if (lastSpawn==0 || t>(lastSpawn+spawnTime)) {
            lastSpawn=t;
            println("spawn:"+activeThings.size());
            // random(360) serves as an angle in radians; with width 512 and playersize 16, ex =
            // 256 + cos(a)*128 + 128, between 256 and 512.
            float ex=width/2+((float)(Math.cos(random(360))*width/4.0)+playersize*8);
            float ey=height/2+((float)(Math.sin(random(360))*height/4.0)+playersize*8);
            randomthing=-1;
            // Rerolls until the id is in 1 to 12 and not 10, the mouth image.
            while (randomthing==-1||randomthing==10) {
                randomthing=(int)random(1,13);
            }
            // Both speeds stay between 0.05 and 0.15; for id 5 they are about 0.127 and 0.142.
            Thing thing=new Thing(ex,ey,0.1f+cos(randomthing*0.2f)*0.05f,0.1f+sin(randomthing*0.2f)*0.05f,playersize,randomthing);
            activeThings.add(thing);
        }
        
        if (resetCapture==true) {
            // Walks backward so remove(i) only shifts entries already visited.
            for(int i=activeThings.size()-1;i>=0;i--) {
                Thing thing=(Thing)activeThings.get(i);
                
                if (thing.captured==true) {
                    thing.dead=true;
                }
                
                if (thing.alive()==false) activeThings.remove(i);
            } 
            
            resetCapture=false;
            return;
        }
        
        for(int i=0;i<activeThings.size();i++) {
            Thing thing=(Thing)activeThings.get(i);
            thing.logic(t,dt);
            if (thing.alive()==false) activeThings.remove(i);
        }
        
        
    }
    
    public void drawlevel() {
        for(int i=0;i<activeThings.size();i++) {
            Thing thing=(Thing)activeThings.get(i);
            if (thing.alive()==true) thing.draw();
        }
    }
    
    public void logicplayer(float t, float dt) {
        playerrot=mouseX*0.02f;
        // position of the last (eighth) body segment, 0.785 ~ PI/4
        float px=(float)Math.cos(7*0.785f+playerrot)*playersize*1.25f;
        float py=(float)Math.sin(7*0.785f+playerrot)*playersize*1.25f;
        
        player_x= width/2+px;
        player_y= height/2+py;
        player_r=playersize*1.3f;
        
        if (playerlife<0) exit();
    }
    
    public void mousePressed() {
        resetCapture=true;
    }
    
    public void drawplayer() {
        // Alpha falls 4 per life point lost: life 64 gives 255, life 32 gives 127.
        tint(255,255-(64-playerlife)*4);
        for (int i=0;i<8;i++) {
            float px=(float)Math.cos(i*0.785f+playerrot)*playersize*1.25f;
            float py=(float)Math.sin(i*0.785f+playerrot)*playersize*1.25f;
            if (i==7) {
                tint(255,255);
                image(part[10],player_x,player_y);
            } else {
                body_x[i]= width/2+px;
                body_y[i]= height/2+py;
                image(part[0],body_x[i],body_y[i]);
            }
        }
    }
    
    double simTime=0.0;
    float timeStep=1/30.0f;
    float colorrot=0.0f;
    
    /**
     * Strict less-than means circles exactly touching do not collide.
     */
    public boolean circlecol(float x0,float y0,float r0,float x1,float y1,float r1) {
        if (dist(x0,y0,x1,y1)<(r0+r1)) {
            return true;
        } else {
            return false;
        }
    }
    
    public void draw() {
        float thisTime=millis();
        float realDT=thisTime-currentTime;
        currentTime=thisTime;
        
        float tx;
        float ty;
        
        
        // realDT is in milliseconds while timeStep is 1/30, so a 33 ms frame runs about 1000 logic
        // steps.
        while (realDT>0) {
            
            float dt=Math.min(realDT,timeStep);
            
            logiclevel((float)simTime,dt);
            logicplayer((float)simTime,dt);
            realDT-=dt;
            simTime+=dt;
            colorrot=tan((float)(simTime*0.0025f))*1000;
        }
        
        // Nothing clears the screen after setup, so these nested low-alpha rectangles (alpha about
        // 4 to 8) blend over earlier frames.
        for(int i=6;i>1;i--) {
            float cr=i+(colorrot*0.001f);
            fill(128-cr*32,cr*4,192-cr*32,5+cos(i)*3); 
            tx=i*width/10;
            ty=i*height/10;
            rect(width/2-tx,height/2-ty,2*tx,2*ty);
        }
        
        
        drawlevel();
        drawplayer();
        
    }
    static public void main(String args[]) {
        String passing[]={"ldmini"};
        if (args!=null) {
            PApplet.main(PApplet.concat(passing,args));
        } else {
            PApplet.main(passing);
        }
    }
    public void setup() {
        activeThings=new ArrayList();
        
        body_x=new float[8];
        body_y=new float[8];
        
        part=new PImage[14];
        // part[0] draws body segments and part[10] the mouth.
        for(int i=0;i<14;i++) part[i]=loadImage("../../part"+i+".png");
        
        imageMode(CENTER);
        size(512,512);
        background(0);
        noStroke();
        noSmooth();
        frameRate(30);
        // Starting the clock here keeps setup time out of the first frame's elapsed time.
        currentTime=millis();
    }
    
}
