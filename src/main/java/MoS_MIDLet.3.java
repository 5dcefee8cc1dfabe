import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet whose static fields hold the game state shared with GameScreen. Init loads balance values
 * and saved flags, and update advances the current screen by one frame.
 */
public class MoS_MIDLet extends MIDlet {

    public static boolean started = false;

    public static GameScreen game;

    public static MoS_MIDLet instance;
    public Image menuImage;
    public Image bannerImage;

    public Image iconImage;

    public static boolean musicEnabled = false;
    public static byte screenState;
    public static byte screenStateLastFrame;
    public static boolean cheatMode = false;
    public static byte counter;
    public static String currentTitle;

    public static boolean[] messageShown;

    public static boolean gameEnded;
    public static boolean djActive;
    public static boolean flagD;
    public static boolean isWon;

    public static int weekCount;
    public static short beatDelay;

    public static int[] cardValues;
    public static byte[] cardTypes;
    public static long nextEventTime;

    public static int[] audienceMax;
    public static boolean[] djFlags;
    public static byte[] dayCounts;
    public static byte[] bandValues;
    public static byte[] bandScores;
    public static short[] itemAmounts;
    public static boolean[] genderFlags;
    public static byte[] bonusLevels;

    public static short bonusThreshold1,
            bonusThreshold2,
            bonusThreshold3,
            bonusThreshold4,
            bonusThreshold5,
            bonusThreshold6,
            bonus2,
            baseRate,
            bonusThreshold9;

    public static byte energy,
            mediaKit,
            animFrame2,
            alpha,
            currentDay,
            currentMax,
            activeIndex;

    public static int baseGain,
            decayAmount,
            finalAmount;

    public static byte[] difficultyParams;

    public static int money,
            bonus,
            limitB,
            limitC,
            limitD,
            costPerUnit,
            ammo,
            delay,
            baseCost,
            limitA,
            limitJ,
            cameraX,
            cameraY;

    public static int[] baseAmounts,
            amounts;

    public static byte[] sdDef,
            categoryTypes;

    public static int audienceCap,
            accentColor;

    public static byte[] charWidths;

    public static byte dayIndex,
            dayIndexB,
            dayIndexC;

    public static byte[] balances,
            debts;

    public static short[] valueTable;
    public static long storedTime;

    public static int[] columnOffsets,
            bestTimes,
            costs,
            rowOffsets,
            colorTable,
            dayIncome;

    /**
     * Loads balance values from /balanceNums.txt, restores flags from the record stores and resets
     * the per-game arrays. Runs from state 6 of update.
     */
    public void Init() {
        game.title = null;
        game.requestRepaint(0);
        String balancestring = "";
        InputStream is;
        int end = 0;
        int start = 0;

        try {

            is = balancestring.getClass().getResourceAsStream("/balanceNums.txt");
            balancestring = null;

            if (is == null) {
                throw new Exception("Input Stream is null in MoS_View()");
            }
            byte[] raw = new byte[3096];
            int toRead = raw.length, read = 0, curr = 0;
            is.read(raw, 0, toRead);

            // Prefix the length so the raw bytes can be decoded with readUTF
            byte[] encodedString = new byte[toRead + 2];
            // The high and low bytes of 3096 form the big-endian length prefix. Only the first
            // 3096 bytes of the resource are ever used.
            encodedString[0] = (byte) (toRead >>> 8);
            encodedString[1] = (byte) toRead;
            System.arraycopy(raw, 0, encodedString, 2, toRead);
            ByteArrayInputStream instr = new ByteArrayInputStream(encodedString);
            DataInputStream dis = new DataInputStream(instr);
            // readUTF first reads the two-byte length set above, so it decodes exactly 3096 bytes.
            // If the resource is shorter, the tail of raw stays as zero bytes and is decoded too.
            // substring(1) drops the first decoded character.
            balancestring = dis.readUTF().substring(1);
            instr.close();
            dis.close();
            raw = null;
            encodedString = null;
            is.close();
            is = null;
            instr = null;
            dis = null;
            System.gc();

            game.requestRepaint(1);
            end = balancestring.indexOf("\n", start);
            // Each value is one line, and end - 1 drops the single character before the newline.
            // For "12\r\n" at start 0, end is 3 and substring(0, 2) gives "12", stored as 120.
            // Lines are read in this fixed order, and the last one needs its newline too, or
            // indexOf returns -1 and parsing stops.
            bonus = (Integer.parseInt(balancestring.substring(start, end - 1))) * 10;
            if (cheatMode) {
                bonus = 1000000;
            }
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            limitB = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            limitC = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            limitD = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            costPerUnit = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            ammo = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            delay = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            baseCost = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            limitA = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            limitJ = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            cameraX = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            cameraY = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);

            game.requestRepaint(2);
            // These nine values are kept as read, without the factor of 10, and must fit a short.
            bonusThreshold1 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold2 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold3 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold4 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold5 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold6 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonus2 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            baseRate = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold9 = Short.parseShort(balancestring.substring(start, end - 1));

            game.requestRepaint(3);
            baseAmounts = new int[4];
            amounts = new int[4];
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            amounts[0] = baseAmounts[0] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            amounts[1] = baseAmounts[1] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            amounts[2] = baseAmounts[2] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            amounts[3] = baseAmounts[3] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);


            start = end + 1;
            end = balancestring.indexOf("\n", start);
            baseGain = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            decayAmount = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            finalAmount = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);

            game.requestRepaint(4);

        } catch (Exception e) {
            // A failure stops parsing at that line. Fields not yet reached keep their earlier
            // values, and baseAmounts and amounts keep whatever arrays they held if the failure
            // came before step 3.
            e.printStackTrace();
        }
        System.gc();


        counter = 0;
        // Set before the store check. On first run this true value is what gets written to
        // MoS_music, and otherwise record 1 overwrites it. update plays tones only while it is
        // true.
        game.initialized = true;
        cardTypes = new byte[8];
        cardValues = new int[8];

        flagD = true;
        audienceMax = new int[11];
        djFlags = new boolean[10];
        dayCounts = new byte[11];
        bandValues = new byte[11];
        itemAmounts = new short[10];
        bandScores = new byte[11];
        sdDef = new byte[3];
        genderFlags = new boolean[11];
        bonusLevels = new byte[11];

        dayCounts[9] = 0;

        RecordStore rs = null;
        // No record stores at all means first run, and MoS_music is created holding one boolean.
        if (RecordStore.listRecordStores() == null) {
            try {
                ByteArrayOutputStream instr = new ByteArrayOutputStream();
                DataOutputStream dis = new DataOutputStream(instr);
                dis.writeBoolean(game.initialized);
                byte[] encodedString = instr.toByteArray();
                rs = RecordStore.openRecordStore("MoS_music", true);
                rs.addRecord(encodedString, 0, encodedString.length);
                rs.closeRecordStore();
                rs = null;
                instr.close();
                instr = null;
                dis.close();
                dis = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                rs = RecordStore.openRecordStore("MoS_music", false);
                byte[] balPlayerBytes = rs.getRecord(1);
                System.gc();
                ByteArrayInputStream instr = new ByteArrayInputStream(balPlayerBytes);
                DataInputStream dis = new DataInputStream(instr);
                game.initialized = dis.readBoolean();
                rs.closeRecordStore();
                rs = null;
                instr.close();
                instr = null;
                dis.close();
                dis = null;
            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }

        // A save is read only when more than one record store exists. Any failure, including a
        // missing MoS_saveGame, leaves gameEnded false.
        if (RecordStore.listRecordStores() != null) {
            if (RecordStore.listRecordStores().length > 1) {
                try {
                    rs = RecordStore.openRecordStore("MoS_saveGame", false);
                    byte balPlayerBytes[] = rs.getRecord(1);
                    System.gc();
                    ByteArrayInputStream instr = new ByteArrayInputStream(balPlayerBytes);
                    DataInputStream dis = new DataInputStream(instr);
                    gameEnded = dis.readBoolean();
                    dis.close();
                    dis = null;
                    instr.close();
                    instr = null;
                    rs.closeRecordStore();
                    rs = null;
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                    gameEnded = false;
                }
            } else {
                gameEnded = false;
            }

        } else {
            gameEnded = false;
        }



        game.requestRepaint(5);
        money = 0;
        categoryTypes = new byte[7];
        charWidths = new byte[21];

        // Every day slot starts at 11. The three cursors walk rows 0–6, 7–13 and 14–20 in step.
        for (int i = 0; i < 21; i++) {
            charWidths[i] = 11;
        }

        dayIndex = 0;
        dayIndexB = 7;
        dayIndexC = 14;


        difficultyParams = new byte[2];

        audienceCap = 32768;
        accentColor = 23040;




        bestTimes = new int[2];
        columnOffsets = new int[4];
        costs = new int[4];

        rowOffsets = new int[2];
        colorTable = new int[2];
        dayIncome = new int[7];

        messageShown = new boolean[11];
        for (int i = 0; i < messageShown.length; i++) {
            messageShown[i] = false;
        }

        game.requestRepaint(6);

        game.loading = false;
    }

    /**
     * Called once per frame: handles input, refreshes the frame rate and runs the current
     * screenState.
     */
    public void update() {
        instance.handleInput();
        long timeMS = System.currentTimeMillis();


        // Once per second the frame count of the past second becomes game.difficulty, never less
        // than 1.
        if (game.recordStartTime + 1000 < timeMS) {
            game.recordStartTime = timeMS;
            // Frames counted during the last second
            game.difficulty = game.frames;

            if (game.difficulty == 0) {
                game.difficulty = 1;
            }

            game.frames = 0;

        }

        // Timed chain: state 6 runs Init and sets pauseTime, and 11 switches image after 5
        // seconds. State 1 then moves to 27 once 8 seconds have passed since that same pauseTime,
        // about 3 seconds after the switch.
        switch (screenState) {
            case 1:
                if (game.pauseTime + 8000L < timeMS) {
                    screenState = 27;
                }
                break;

            case 4:
                game.flagD = !game.flagD;
                break;

            case 6:
                Init();
                try {
                    // If an image fails to load, the earlier image and clip size stay and the
                    // state still advances.
                    game.iconImage = Image.createImage("/thq.png");
                    game.clipWidth = game.iconImage.getWidth();
                    game.clipHeight = game.iconImage.getHeight();
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("exception in THQ load: ").append(e.getMessage()).
                            toString());
                }
                game.pauseTime = System.currentTimeMillis();
                screenState = 11;
                break;

            case 10:
                // Repeats every 6 seconds while the state stays 10, since pauseTime is reset each
                // time.
                if (game.pauseTime + 6000L < timeMS) {
                    game.displayMode = 53;
                    game.pauseTime = timeMS;
                }
                break;

            case 11:
                if (game.pauseTime + 5000L < timeMS) {
                    screenState = 1;
                    try {
                        game.iconImage = Image.createImage("/vendor.png");
                        game.clipWidth = game.iconImage.getWidth();
                        game.clipHeight = game.iconImage.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 14: {
                if (!djActive && ((timeMS - game.pauseTime) / 1000L) > game.level) {
                    weekdayTick();
                }

                // Both values are capped at 9 before comparing. A gap over 3, or either value at 0
                // or below, ends the round. Energy 9 with mediaKit 5 gives delta 4.
                if (energy > 9)
                    energy = 9;
                if (mediaKit > 9)
                    mediaKit = 9;

                byte delta = (byte) Math.abs(energy - mediaKit);
                boolean invalidInput = delta > 3 || energy <= 0 || mediaKit <= 0;

                if (game.pauseTime + 60000L >= timeMS && !invalidInput) {
                    if (delta > 2) {
                        currentTitle = game.labels[30];
                        if (!djActive && nextEventTime <= timeMS && isDJAvailble((byte) 9)) {
                            // The cut is balance × beatDelay / 30000, at least 1, with the result
                            // floored at 0. A balance of 50 at beatDelay 679 gives 33950 / 30000 =
                            // 1.
                            byte change = (byte) (balances[activeIndex] * beatDelay / 30000);
                            byte step = change > 0 ? change : (byte) 1;
                            byte remaining = (byte) (balances[activeIndex] - step);
                            balances[activeIndex] = remaining >= 0 ? remaining : (byte) 0;
                            change = (byte) (debts[activeIndex] * beatDelay / 30000);
                            step = change > 0 ? change : (byte) 1;
                            remaining = (byte) (debts[activeIndex] - step);
                            debts[activeIndex] = remaining >= 0 ? remaining : (byte) 0;
                        }
                    } else if (energy == 9 && mediaKit == 9) {
                        // Both at 9 counts one success, and the ninth ends the game. Each success
                        // shortens beatDelay by 26 ms, from 679 after the first to 471 after the
                        // ninth. Both values reset to 3 before DJ mode.
                        dayCounts[9]++;

                        if (dayCounts[9] > 8) {
                            gameEnded = true;
                        }
                        mediaKit = 3;
                        energy = 3;

                        beatDelay = (short) (705 - dayCounts[9] * 26);

                        ToDJMode(false);
                    }
                    // One card step every beatDelay ms.
                    if (nextEventTime <= timeMS) {
                        if (!isWon && (cardTypes[0] == 4 || cardTypes[0] == 5)) {
                            // A front card of type 4 or 5 costs decayAmount when the field picked
                            // by flagD is 0 and DJ mode is off. Otherwise that field is cleared
                            // instead. money never drops below 0.
                            if (flagD) {
                                if (animFrame2 == 0 && !djActive) {
                                    money -= decayAmount;
                                    money = (money < 0) ? 0 : money;
                                } else {
                                    animFrame2 = 0;
                                }
                            } else {
                                if (alpha == 0 && !djActive) {
                                    money -= decayAmount;
                                    money = (money < 0) ? 0 : money;
                                } else {
                                    alpha = 0;
                                }
                            }
                        }
                        counter++;

                        if (game.initialized == true) {
                            if (counter == 0)
                                game.playTone();
                            else
                                game.playTone();
                        }

                        if (cardTypes[0] != (byte) 0) {
                            currentTitle = "";
                        }
                        // Shift the cards one slot left; the last slot gets a new card
                        int k;
                        // After the loop k is 7, so the new card goes into the last slot.
                        for (k = 0; k < 7; k++) {
                            cardTypes[k] = cardTypes[k + 1];
                            cardValues[k] = cardValues[k + 1];
                        }
                        do {

                            int sidx = Math.abs(game.random.nextInt());
                            byte currentDeal = (byte) (sidx % 100);
                            byte rndGender = (byte) (sidx % 2);

                            // From sidx % 100: 75–99 gives value 144 with type 0 or -1, and the
                            // chance of 0 falls by 5 points per success in dayCounts[9]. 70–74
                            // gives type 1 or 2 (168 or 180), 68–69 gives type 3 (156), and the
                            // rest type 4 or 5 (72 or 84).
                            if (currentDeal >= 75) {
                                cardValues[k] = 144;
                                if (100 - 5 * dayCounts[9] >= (MoS_MIDLet.game.random.nextInt() % 100) + 1) {
                                    cardTypes[k] = 0;
                                } else {
                                    cardTypes[k] = (byte) -1;
                                }
                            } else if (currentDeal >= 70) {
                                cardValues[k] = (rndGender + 14) * 12;
                                cardTypes[k] = (byte) (1 + rndGender);
                            } else if (currentDeal >= 68) {
                                cardValues[k] = 156;
                                cardTypes[k] = 3;
                            } else {
                                cardValues[k] = (rndGender + 6) * 12;
                                cardTypes[k] = (byte) (4 + rndGender);
                            }

                            // Draw again while the last three cards are all the same
                            if (cardTypes[7] == cardTypes[6] && cardTypes[6] == cardTypes[5]) {
                                // continue goes to the always-true loop test, so only slot 7 is
                                // redrawn. counter and nextEventTime change only once a card is
                                // accepted.
                                continue;
                            }

                            // counter, raised once per step, wraps within 0 to 3.
                            counter %= 4;
                            nextEventTime = timeMS + beatDelay;
                            isWon = false;
                            break;
                        } while (true);
                    }

                    // This break leaves case 14 while the round is still running, within 60
                    // seconds of pauseTime and with valid values. Everything below runs only once
                    // the round is over.
                    break;
                }

                // An invalid end undoes one success, never below 0, and resets both values to 3.
                if (invalidInput) {
                    dayCounts[9]--;
                    dayCounts[9] = (dayCounts[9] >= 0) ? dayCounts[9] : (byte) 0;
                    mediaKit = 3;
                    energy = 3;
                    if (delta > 3) {
                        currentTitle = game.labels[30];
                    }
                }
                // A currentMax above currentDay raises currentDay and goes through ToMsgMode, with
                // 2, 22 or 3 passed on, instead of straight to the next screen.
                boolean payDebt = currentMax > currentDay ? true : false;
                currentDay = payDebt ? currentMax : currentDay;

                if (djActive) {
                    if (payDebt) {
                        ToMsgMode(game.labels[76] + game.labels[76] + game.labels[69] +
                                game.labels[76] + currentDay, (byte) 2, (byte) 2);
                    } else {
                        ToMainMenu();
                    }
                } else {
                    // Advance the day cursors past fully marked days
                    do {
                        // The dayIndex != 7 test must stay first in the condition. At dayIndex 7,
                        // dayIndexC is 21, one past the end of charWidths, and the short circuit
                        // keeps it from being read. The cursors always move at least one day.
                        dayIndex++;
                        dayIndexB++;
                        dayIndexC++;
                    } while (dayIndex != 7
                            && charWidths[dayIndex] == 10
                            && (charWidths[dayIndexB] == 10
                            || charWidths[dayIndexB] == 11)
                            && (charWidths[dayIndexC] == 10
                            || charWidths[dayIndexC] == 11));
                    if (dayIndex != 7) {
                        if (payDebt) {
                            ToMsgMode(game.labels[76] + game.labels[76] + game.labels[69] +
                                    game.labels[76] + currentDay, (byte) 22, (byte) 22);
                        } else {
                            ToWeekDayMode();
                        }
                    } else {
                        // Reaching dayIndex 7 ends the week. The cursors return to the row starts
                        // and PreWeekSetup runs before the next screen.
                        weekCount++;
                        dayIndex = 0;
                        dayIndexB = 7;
                        dayIndexC = 14;
                        PreWeekSetup();
                        if (payDebt) {
                            ToMsgMode(game.labels[76] + game.labels[76] + game.labels[69] +
                                    game.labels[76] + currentDay, (byte) 3, (byte) 3);
                        } else {
                            ToGameMenu();
                        }
                    }
                }

                break;
            }

            case 22:
                if (((timeMS - game.pauseTime) / 1000L) > game.level) {
                    weekdayTick();
                }

                // One day passes every 30 seconds. pauseTime is reset below so the next day waits
                // another 30.
                if (game.pauseTime + 30000L < timeMS) {
                    // Advance the day cursors past fully marked days
                    do {
                        // Same walk as in case 14. The dayIndex != 7 test must come first so that
                        // index 21 is never read.
                        dayIndex++;
                        dayIndexB++;
                        dayIndexC++;
                    } while (dayIndex != 7
                            && charWidths[dayIndex] == 10
                            && (charWidths[dayIndexB] == 10
                            || charWidths[dayIndexB] == 11)
                            && (charWidths[dayIndexC] == 10
                            || charWidths[dayIndexC] == 11));

                    if (dayIndex != 7) {
                        // The label follows the new dayIndex, from 33 for day 1 to 38 for day 6.
                        ToMsgMode(game.labels[76] + game.labels[76] +
                                game.labels[dayIndex + 32], (byte) 22, (byte) 22);
                    } else {

                        weekCount++;
                        dayIndex = 0;
                        dayIndexB = 7;
                        dayIndexC = 14;

                        PreWeekSetup();

                        ToGameMenu();

                    }
                    game.pauseTime = System.currentTimeMillis();
                }

                game.flagD = !game.flagD;
                break;

            default:
                break;
        }
    }

}
