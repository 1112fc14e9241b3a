/*
 * Shared helpers for a MIDP game: random numbers, clamping, rectangle overlap, image loading, MIDI
 * background music, fixed message strings, text wrapping and an SMS purchase step. All state is
 * static. The music methods share player, currentMusic and loopMusic: playMusic loads a segment
 * through loadMusicSegment only when player is null, and stopMusic closes the player and sets it
 * to null, so the next playMusic call loads fresh data. sendPayRequest maps a shop index through
 * payIds into payCode before reporting it with the gameId, channelId, channelType and serviceId
 * fields.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameSupport {
    // Shared state
    public static int counter = 0;
    /**
     * Seeded from the clock, so each run gives a different sequence.
     */
    private static Random random = new Random(System.currentTimeMillis());

    // Music system
    public static boolean soundEnabled = false;
    /**
     * -1 means no track; stopMusic returns early on it, and playMusic(-1, …) only records it.
     */
    public static int currentMusic = -1;
    public static boolean loopMusic = true;
    /**
     * Created by loadMusicSegment, shared by playMusic and stopMusic, and set to null again after
     * stopMusic closes it.
     */
    public static Player player;

    // Payment item identifiers
    public static final int[] payIds = new int[]{14, 28, 33, 12, 34};

    public static final int[] payKinds = new int[]{11, 1, 17, 2, 12};

    public static String lastText = "";

    // Purchase descriptions for each item
    public static final String[] itemDescs = new String[] {
        "永久解除所有强化类型的等级的上限并且获赠双倍经验。|(只可购买1次)",
        "杀戮的挑战只刚刚开始，你现在如蝼蚁般的弱小，请支持正版游戏开通所有关卡。",
        "开通所有神级物品获取权，神级物品可激发全部潜能。",
        "立即原地复活，生命和怒气全满，赠送1万经验。",
        "为神器解除杀戮封印，使所有兵器攻击力×2。"
    };

    // SMS charging hints for each item
    public static final String[] smsHints = new String[] {
        "|需支付信息费2破解|需发送1条短信|2破解/条|(不含通信费)",
        "|需支付信息费4破解|需发送2条短信|2破解/条|(不含通信费)，",
        "|需支付信息费2破解|需发送1条短信|2破解/条|(不含通信费)",
        "|需支付信息费2破解|需发送1条短信|2破解/条|(不含通信费)",
        "|需支付信息费2破解|需发送1条短信|2破解/条|(不含通信费)"
    };

    // Post-purchase messages
    public static final String[] thanksTexts = new String[] {
        "感谢您的支持", "感谢您的支持", "感谢您的支持", "感谢您的支持", "感谢您的支持"
    };

    // Shared byte buffer
    public static byte[] buffer = new byte[2];

    public static String pendingText = null;
    public static String channelId = "888";
    public static String lastMessage = null;

    // Billing parameters
    public static int gameId = 32;
    public static int channelType = 14;
    public static int serviceId = 101;
    /**
     * Overwritten by sendPayRequest with payIds[shopId] before each report.
     */
    public static int payCode = 0;

    private static final String[] productCodes = new String[] {
        "531", "5G0006",
        "534", "HDGL"
    };

    private static final String[] smsNumbers = new String[] {
        "100000001", "100000002",
        "100000001", "100000003"
    };

    public static int gameState = 0;
    public static int buyState = 0;

    // Combine four bytes into a big-endian value
    public static long combineBytes(byte b1, byte b2, byte b3, byte b4) {
        // Each byte is masked with 255 so it counts as 0..255, then shifted into its place, most
        // significant first. Example: bytes 1, 2, 3, 4 give 16777216 + 131072 + 768 + 4 =
        // 16909060.
        return ((b1 & 255) << 24) + ((b2 & 255) << 16) + ((b3 & 255) << 8) + (b4 & 255);
    }

    // Load an image; only type 0 is supported
    public static Image loadImage(int type, String name) {
        // Stays null for any type other than 0, and is returned as null when the image cannot be
        // read.
        Image image = null;
        switch(type) {
            case 0:
                try {
                    image = Image.createImage(name);
                }catch (IOException e) {
                    return image;
                }
        }

        return image;
    }

    public static int clamp(int num, int min, int max) {
        // Reversed bounds are swapped first. Example: clamp(15, 10, 0) becomes min 0, max 10 and
        // returns 10.
        if (min > max) {
            int temp = max;
            max = min;
            min = temp;
        }

        if (num > max) {
            return max;
        } else {
            return num < min ? min : num;
        }
    }

    // Generate a random number within specified range
    public static int randomInRange(int min, int max) {
        if (max < min) {
            int temp = min;
            min = max;
            max = temp;
        }

        // The span max - min + 1 is the count of allowed values. Example: min 3, max 7 gives a
        // span of 5, so the remainder 0..4 plus 3 yields 3..7, both ends included.
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    // Test if two rectangles overlap
    public static boolean rectsOverlap(int x1, int y1, int right1, int bottom1, int x2, int y2, int right2, int bottom2) {
        // Each rectangle is given by its left, top, right and bottom edges. Rectangles that only
        // touch count as overlapping, because the tests use <= and >=.
        return x1 <= right2 && right1 >= x2 && y1 <= bottom2 && bottom1 >= y2;
    }

    // Copy array section using System.arraycopy
    public static void copyArray(Object src, int srcPos, Object dest, int destPos, int length) {
        // Thin wrapper around System.arraycopy; splitText uses it to shrink its result array.
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    // Load MIDI music segment from package
    private static void loadMusicSegment(int segIndex) {
        try {
            // The resource holds an int count, then count int offsets, then the MIDI segments back
            // to back. A segment's length is the difference between consecutive offsets.
            DataInputStream stream = new DataInputStream("/s.bin".getClass().getResourceAsStream("/s.bin"));
            int count = stream.readInt();
            int[] offsets = new int[count];

            for (int i = 0; i < count; i++) {
                offsets[i] = stream.readInt();
            }

            for (int index = 0; index < count; index++) {
                int length = offsets[index + 1] - offsets[index];
                if (index < segIndex) {
                    // Earlier segments are skipped so the stream sits at the start of the
                    // requested one. Both reads fill length bytes.
                    stream.readFully(new byte[length]);
                } else {
                    byte[] data = new byte[length];
                    stream.readFully(data);
                    InputStream input = new ByteArrayInputStream(data);
                    // The bytes are played as MIDI. Realizing and prefetching here lets playMusic
                    // start the player without loading delay.
                    player = Manager.createPlayer(input, "audio/midi");
                    input.close();
                    player.realize();
                    player.prefetch();
                    data = null;
                    input = null;
                    stream.close();
                    stream = null;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Play background music segment with optional looping
    public static void playMusic(int musicIndex, boolean shouldLoop) {
        // Switching to another track closes the old player, which sets it to null, so the new
        // segment gets loaded below.
        if (currentMusic != musicIndex) {
            stopMusic();
        }
        // With sound off, the requested track and loop flag are still remembered, so currentMusic
        // reflects the latest choice.
        if (!soundEnabled || musicIndex == -1) {
            currentMusic = musicIndex;
            loopMusic = shouldLoop;
            return;
        }
        // Asking for the track that is already playing leaves it playing instead of restarting it.
        if (currentMusic == musicIndex && player != null && player.getState() == Player.STARTED) {
            return;
        }
        try {
            currentMusic = musicIndex;
            loopMusic = shouldLoop;
            // For the same track that was stopped but not closed, the existing player is reused
            // and restarted.
            if (player == null) {
                loadMusicSegment(currentMusic);
            }

            if (player.getState() == Player.STARTED) {
                player.stop();
            }

            if (shouldLoop) {
                // A loop count of -1 repeats forever; 1 plays once.
                player.setLoopCount(-1);
            } else {
                player.setLoopCount(1);
            }

            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stop currently playing MIDI music
    public static void stopMusic() {
        // Without a current track or a player there is nothing to release.
        if (currentMusic == -1) {
            return;
        }
        if (player == null) {
            return;
        }
        try {
            if (player.getState() == Player.STARTED) {
                player.stop();
            }

            // Deallocating frees the prefetched resources before close.
            if (player.getState() == Player.PREFETCHED) {
                player.deallocate();
            }

            player.close();
            player = null;
        } catch (Exception e) {
        }
    }

    public static void loadChannelId() {
        // Read from the application descriptor; getAppProperty returns null when the property is
        // not defined.
        channelId = GameMIDlet.instance.getAppProperty("Channel-ID");
    }

    // Start payment process
    public static boolean sendPayRequest(int shopId) {
        // Clears the screen to black, shows a status line and presents the frame, then waits 1.5
        // seconds before reporting. shopId indexes payIds, so it must be 0..4.
        GameEngine.graphics.setColor(0);
        GameEngine.graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        // 16777215 is 0xFFFFFF, white.
        GameEngine.graphics.setColor(16777215);
        GameEngine.graphics.drawString("短信破解中...", Display.screenWidth/2-60, Display.screenHeight / 2, 0);
        GameEngine.canvas.presentFrame();
        GameEngine.busyWait(1500L);
        payCode = payIds[shopId];
        return Billing.reportEvent(gameId, channelId, channelType, serviceId, payCode);
    }

    // Open platform-specific URL/webpage
    public static boolean openPlatformUrl(String url, boolean flag) {
        boolean requested = false;
        try {
            // Returns true whenever platformRequest throws nothing, whatever it returned, and
            // stops the game in that case. On an exception it returns false.
            requested = GameMIDlet.instance.platformRequest(url);
            GameEngine.stopGame();
            return true;
        } catch (Exception e) {
            return requested;
        }
    }

    // Get text for the given message id
    public static String getMessage(byte messageId) {
        // Unknown ids return "ERROR". Case 24 has no return and falls through to the default, so
        // it returns its own text.
        String msg = "ERROR";
        switch(messageId) {
            case 0:
                msg = "【操作说明】|方向键上（或2键）：角色向上移动|方向键下（或8键）：角色向下移动|方向键左（或4键）：角色向左移动|方向键右（或6键）：角色向右移动|方向键中（或5键）：确定/对话/角色攻击|0键：剧情提示|9键：必杀技|3键：技能1|7键：技能2|左软键：确定/游戏中调出角色属性菜单|";
                return msg;
            case 1:
                msg = "《剑神无双之杀戮天下》|　|示例游戏工作室|版本:v1.01";
                return msg;
            case 2:
                // payMode is fixed at 9, so the default text is always chosen.
                byte payMode = 9;
                switch(payMode) {
                    case 0:
                        break;
                    case 3:
                        msg = "需支付信息费2破解，需发送2条短信，1破解/条（不含通信费）";
                        break;
                    case 5:
                        if (buyState == 0) {
                            msg = "信息费1破解/条(共2条，合计2破解)，不含通信费,客服电话:010-00000000";
                        } else {
                            msg = "信息费1破解/条(共2条，合计2破解，您已经发送过1条了)，不含通信费,客服电话:010-00000000";
                        }
                        break;
                    default:
                        msg = "需支付信息费2破解，需发送1条短信，2破解/条（不含通信费）";
                        break;
                }
                return msg;
            case 3:
                // The selector is the constant 0, so the first name is always returned.
                switch(0) {
                    case 0:
                        msg = "Nokia";
                        return msg;
                    case 1:
                        msg = "Motorola";
                        return msg;
                    case 2:
                        msg = "Sony-Ericsson";
                        return msg;
                    case 3:
                        msg = "Samsung";
                        return msg;
                    default:
                        return msg;
                }
            case 4:
                // Can be null when the descriptor lacks the property.
                msg = GameMIDlet.instance.getAppProperty("MIDlet-Version");
                return msg;
            case 5:
                msg = GameMIDlet.instance.getAppProperty("Channel-ID");
                return msg;
            case 6:
                msg = "（此处购买将开启所有剧情）。需支付信息费4破解，需发送2条短信，2破解/条（不含通信费）";
                return msg;
            case 7:
                msg = "需花费8000银。";
                return msg;
            case 8:
                msg = "（此处购买将开启所有剧情）。信息费4破解发送2条短信，2破解/条（不含通信费）|【特权说明】超级QQ用户独享免费正版验证特权！";
                return msg;
            case 9:
                msg = "（此处购买将开启所有剧情）。信息费4破解发送2条短信，2破解/条（您已经发送过一条,不含通信费）|【特权说明】超级QQ用户独享免费正版验证特权！";
                return msg;
            case 20:
                msg = "http://3g.qq.com/forward.jsp?from=kjavagame&bid=4";
                return msg;
            case 21:
                msg = "http://wap.studio.example";
                return msg;
            case 22:
                StringBuffer appUrl = new StringBuffer();
                appUrl.append("http://csg13.3g.qq.com/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=");
                appUrl.append("MA2008030400001");
                appUrl.append("&chargeMethod=S&feeType=F&brand=");
                appUrl.append("Nokia");
                appUrl.append("&series=");
                appUrl.append("N7370");
                msg = appUrl.toString();
                return msg;
            case 23:
                StringBuffer seriesUrl = new StringBuffer();
                seriesUrl.append("http://csg13.3g.qq.com/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=");
                seriesUrl.append("MA2008092700013");
                seriesUrl.append("&chargeMethod=S&feeType=F&brand=");
                seriesUrl.append("Nokia");
                seriesUrl.append("&series=");
                seriesUrl.append("N7370");
                msg = seriesUrl.toString();
                return msg;
            case 24:
                msg = "点击“确定”，短信点播看游戏秘技，";
            default:
                return msg;
        }
    }

    // Split text into lines at the separator, at newlines or when the width limit is reached
    public static String[] splitText(String text, char sep, int maxWidth) {
        // Works in two passes: the first counts lines so the array can be sized, the second fills
        // it. Example: "ab|c" with sep '|' and maxWidth 0 counts 2 lines and fills "ab" and "c".
        int index = 0;
        int lineWidth = 0;
        int lineCount = 1;

        int cursor;
        for(cursor = 0; cursor < text.length(); ++cursor) {
            // A width of 0 turns off width wrapping; otherwise a break is counted once the running
            // width has reached maxWidth.
            if (text.charAt(cursor) == sep || text.charAt(cursor) == '\n' || maxWidth != 0 && lineWidth >= maxWidth) {
                ++lineCount;
                lineWidth = 0;
            }

            // Widths come from Display.font, so the result depends on the current font.
            lineWidth += Display.font.charWidth(text.charAt(cursor));
        }

        String[] result = new String[lineCount];
        // Set so an empty text returns a single empty line rather than a null entry.
        result[0] = "";

        cursor = 0;
        int startPos = 0;

        for(lineWidth = 0; startPos < text.length(); cursor = startPos) {
            // A character is added while the width so far is below maxWidth, so a line can go past
            // the limit by one character. Example: maxWidth 10 and 6-pixel characters give lines
            // of two characters, 12 pixels wide.
            while(startPos < text.length() && text.charAt(startPos) != sep && text.charAt(startPos) != '\n' && (maxWidth == 0 || maxWidth != 0 && lineWidth < maxWidth)) {
                lineWidth += Display.font.charWidth(text.charAt(startPos));
                ++startPos;
            }

            result[index] = text.substring(cursor, startPos);
            ++index;
            lineWidth = 0;
            // The separator or newline is consumed here, so it appears in neither line.
            if (startPos < text.length() && (text.charAt(startPos) == sep || text.charAt(startPos) == '\n')) {
                ++startPos;
            }
        }

        // The counting pass can count more lines than are filled, for example from a trailing
        // separator. Empty slots at the end are cut off. An empty text keeps its single ""
        // entry.
        while (result[result.length - 1] == null) {
            String[] resize = new String[result.length - 1];
            copyArray(result, 0, resize, 0, resize.length);
            result = resize;
            resize = null;
        }

        return result;
    }
}
