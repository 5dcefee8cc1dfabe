import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class GameScreen extends Canvas
  implements Runnable
{
  public MoS_MIDLet mos_midlet;
  public Graphics graphics;
  public byte[] bufVec;
  public byte se;
  public int lastKey;
  public final byte barColor;
  public final byte keyFive;
  public boolean thread;
  public static Player player ;
  public static InputStream is ;
  public static boolean status = true;
  public boolean midiSupport;
  // strip of small icons, single frames are cut out by clipping
  public Image arrowNice;
  public Image iconSmall;
  public int iconWidth;
  public int iconHeight;
  public int halfWidth;
  public int textY;
  public int contentY;
  public int spriteHeight;
  public int screenHeight;
  public int screenWidth;
  public int barHeight;
  public int bottomMargin;
  public Font font;
  public byte fontOffset;
  public String[] texts;
  
  public int drawStatusBar(String name, boolean leftArrow, boolean rightArrow, boolean nameCenter, boolean money, int countAwards, boolean debtSign, boolean bar)
  {
    byte debts = 0;
    
    if (nameCenter){
        graphics.setClip((halfWidth - iconWidth / 2), contentY, iconWidth, iconHeight);
        graphics.drawImage(iconSmall, (halfWidth - iconWidth / 2), contentY, Graphics.TOP | Graphics.LEFT);
    }
    // Resets the clip left by the icon so the bars below cover the full width.
    graphics.setClip(0, 0, screenWidth, screenHeight);
    
    graphics.setColor(MoS_MIDLet.accentColor);
    graphics.fillRect(0, 0, screenWidth, barHeight);
    graphics.setColor(MoS_MIDLet.audienceCap);
    graphics.fillRect(0, barHeight, screenWidth, barHeight);
    graphics.fillRect(0, (screenHeight - barHeight), screenWidth, barHeight);

    graphics.setColor(255, 255, 255);
    // left soft key label
    String leftLabel = (22 == MoS_MIDLet.screenState) || (14 == MoS_MIDLet.screenState) ? texts[159] : texts[27];
    // In state 19 the left label stays blank until the first week has passed.
    if (19 == MoS_MIDLet.screenState) leftLabel = (MoS_MIDLet.weekCount == 0) ? "" : texts[122];
    graphics.drawString(leftLabel, 0, (screenHeight - textY - fontOffset), Graphics.TOP | Graphics.LEFT);
    // right soft key label
    String pressButton = (22 == MoS_MIDLet.screenState) || ((14 == MoS_MIDLet.screenState) && !MoS_MIDLet.djActive) ? texts[123] : texts[26];
    if (3 == MoS_MIDLet.screenState) pressButton = texts[195];
    if ((23 == MoS_MIDLet.screenState) && (!MoS_MIDLet.messageFlags[0])) pressButton = "";
    int o = screenWidth - font.stringWidth(pressButton);// может быть отр. если сообщение > экрана
    graphics.drawString(pressButton, o, (screenHeight - textY - fontOffset), Graphics.TOP | Graphics.LEFT);
    
    graphics.setColor(MoS_MIDLet.accentColor);
    // The week wraps every 52 and is padded to two digits, so week 57 shows as "05".
    String temp = (MoS_MIDLet.weekCount%52<10?"0":"") + MoS_MIDLet.weekCount%52;
    
    int m_r = font.stringWidth(temp);
    int l_t = screenWidth - m_r;
    graphics.fillRect(l_t, 0, m_r, barHeight);
    graphics.setColor(255, 255, 255);
    graphics.drawString(temp, l_t, (textY - fontOffset), Graphics.TOP | Graphics.LEFT);
    
    if (name != null)
    {
      // Only the first line of a multi-line name fits in the bar.
      if (name.indexOf('\n') >= 0)
          name = name.substring(0, name.indexOf('\n'));
      graphics.drawString(name, halfWidth, (barHeight + textY - fontOffset), Graphics.TOP | Graphics.HCENTER);
    }
        
    if ((leftArrow))
    {
      graphics.setClip(0, (barHeight + textY - 5), 12, spriteHeight);
      // With a 12-pixel clip, shifting the strip by 132 shows frame 11; the right arrow uses 192
      // for frame 16 and the debt icon 48 for frame 4.
      graphics.drawImage(arrowNice, -132, (barHeight + textY - 5), Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, screenWidth, screenHeight);
    }
    if ((rightArrow))
    {
      graphics.setClip((screenWidth - 12), (barHeight + textY - 5), 12, spriteHeight);
      graphics.drawImage(arrowNice, (screenWidth - 12 - 192), (barHeight + textY - 5), Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, screenWidth, screenHeight);
    }
    if (countAwards != -1)
    {
        // The award icon sits 14 pixels left of the week box, and l_t is restored afterwards so
        // the return value stays the week box's left edge.
        l_t -= 14;
        graphics.setClip(l_t, (textY - 5), 12, spriteHeight);
        // The arrow strip is cut into 12-pixel frames, so countAwards picks the frame; with 2 the
        // image shifts 24 pixels left and the third frame shows.
        graphics.drawImage(arrowNice, (l_t - (countAwards * 12)), (textY - 5), Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 0, 0);
        graphics.drawRect(l_t, (textY - 6), 12, 11);
        l_t += 14;
    }
    if (money)
    {
      String mone = texts[31] + (MoS_MIDLet.money / 10);
      graphics.setColor(MoS_MIDLet.accentColor);
      debts = (byte) font.stringWidth(mone);
      graphics.fillRect(0, 0, debts, barHeight);
      graphics.setColor(255, 255, 255);
      graphics.drawString(mone, debts >> 1, (textY - fontOffset), Graphics.TOP | Graphics.HCENTER);
    } 
    if (debtSign){
        // centre of the gap between the money box and the week number
        int mhk = ((l_t - 14 - debts) >> 1) + debts + 6;
        String dhkdhk;
        if (MoS_MIDLet.djActive && (MoS_MIDLet.screenState == 14)) dhkdhk = "";
        else
          dhkdhk = MoS_MIDLet.balances[MoS_MIDLet.dayIndex] + MoS_MIDLet.debts[MoS_MIDLet.dayIndex]
              + MoS_MIDLet.balances[MoS_MIDLet.dayIndexB] + MoS_MIDLet.debts[MoS_MIDLet.dayIndexB]
              + MoS_MIDLet.balances[MoS_MIDLet.dayIndexC] + MoS_MIDLet.debts[MoS_MIDLet.dayIndexC]
              +"";
          
        int textX = mhk - (font.stringWidth(dhkdhk) >> 1);
        graphics.drawString(dhkdhk, textX, (textY - fontOffset), Graphics.TOP | Graphics.LEFT);
        // The icon goes in the 12 pixels just left of the centred text.
        textX -= 12;
        graphics.setClip(textX, (textY - 5), 12, spriteHeight);
        graphics.drawImage(arrowNice, textX - 48, (textY - 5), Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }
    if (bar)
    {
      graphics.setColor(MoS_MIDLet.accentColor);
      graphics.fillRect(halfWidth, contentY, halfWidth, (screenHeight - bottomMargin));
      graphics.setColor(255, 255, 255);
    }
    // Returns the left edge of the week box so callers can place content before it.
    return l_t;
  }
  
  public void keyPressed (int key)
  {
    // Only records the key; nothing here acts on it.
    lastKey = key;
  }
  
  public  void playMidi(String fileName) {
      
      if (midiSupport == true){
        try{
          is = getClass().getResourceAsStream(fileName);
          player = Manager.createPlayer(is, "audio/midi");
          // Only the beep plays once; a loop count of -1 repeats every other track until stopped.
          if (!fileName.equals( "beep.mid"))
              player.setLoopCount(-1);
          player.start();
      }
      catch (MediaException mediaExcept) {
           System.out.println("MediaException ");
           (mediaExcept).printStackTrace();  
      }                   
      catch (IOException ioe) {
           System.out.println("IOException");
           ioe.printStackTrace();  
      }
      catch (Exception e) {
          System.out.println("Exception");
          e.printStackTrace();  
      }
    }
  }
  
  public  void stopMusic() {
      
    try {                  
      if (player != null) {
        player.stop();
        // A true status rewinds the track; a false status skips the rewind once and is set back to
        // true.
        if (status)
            player.setMediaTime(0);
        else  status = true;
        MoS_MIDLet.musicEnabled = false;
      }
    }
    catch (Exception e) {
      System.out.println("Exception");
      e.printStackTrace();  
    }
  }

  public String genreFileName(int genre)
  {
    String fileName = null;
    
    // Any genre outside 0 to 6 leaves the name null.
    switch(genre)
    {
      case 6:
          fileName = "HipHop.mid";
          break;     
      case 5:
          fileName = "Trance.mid";
          break;     
      case 4:
          fileName = "Garage.mid";
          break;     
      case 3:
          fileName = "Rave.mid";
          break;     
      case 2:
          fileName = "Techno.mid";
          break;     
      case 1:
          fileName = "DnB.mid";
          break;
      case 0:
          fileName = "House.mid";
          break;
    }
 System.out.println("genre is "+fileName);
    return fileName;
  }
  
}
