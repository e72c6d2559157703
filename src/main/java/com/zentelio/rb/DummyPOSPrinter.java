package com.zentelio.rb;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.events.DirectIOListener;
import jpos.events.ErrorListener;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateListener;

/**
 * <p>Title: DummyPOSPrinter</p>
 * <p>Description: Serves as a place holder driver</p>
 *
 */
public class DummyPOSPrinter extends POSPrinter {

    /**
     * DummyPOSPrinter stands in for a real printer. Every property getter returns a constant: true
     * for booleans, 0 for ints and "" for strings. Every setter, command and listener method has
     * an empty body, so nothing reaches a device service. No override here throws, although each
     * declares JposException. Values passed to setters are dropped, so a later getter still
     * returns its constant; for example setRecLineChars(42) followed by getRecLineChars() still
     * yields 0. Listeners handed to the add methods are not kept, so no DirectIO, Error,
     * OutputComplete or StatusUpdate event is ever delivered. The constructor adds no setup beyond
     * the implicit POSPrinter constructor.
     */
    public DummyPOSPrinter() {
    }

    /**
     * getCapCharacterSet
     *
     * @return int
     * @throws JposException
     */
    public int getCapCharacterSet() throws JposException {
        // One of only two int capabilities here, along with getCapPowerReporting. getCharacterSet
        // also returns 0, because setCharacterSet ignores its argument.
        return 0;
    }

    /**
     * getCapConcurrentJrnRec
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapConcurrentJrnRec() throws JposException {
        // Every boolean Cap getter returns true, so code that branches on a capability takes the
        // supported path for all three stations (journal, receipt, slip) and every feature. The
        // matching print calls then do nothing.
        return true;
    }

    /**
     * getCapConcurrentJrnSlp
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapConcurrentJrnSlp() throws JposException {
        return true;
    }

    /**
     * getCapConcurrentRecSlp
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapConcurrentRecSlp() throws JposException {
        return true;
    }

    /**
     * getCapCoverSensor
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapCoverSensor() throws JposException {
        return true;
    }

    /**
     * getCapJrn2Color
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapJrn2Color() throws JposException {
        return true;
    }

    /**
     * getCapJrnBold
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapJrnBold() throws JposException {
        return true;
    }

    /**
     * getCapJrnDhigh
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapJrnDhigh() throws JposException {
        return true;
    }

    /**
     * getCapJrnDwide
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapJrnDwide() throws JposException {
        return true;
    }

    /**
     * getCapJrnDwideDhigh
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapJrnDwideDhigh() throws JposException {
        return true;
    }

    /**
     * getCapJrnEmptySensor
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapJrnEmptySensor() throws JposException {
        return true;
    }

    /**
     * getCapJrnItalic
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapJrnItalic() throws JposException {
        return true;
    }

    /**
     * getCapJrnNearEndSensor
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapJrnNearEndSensor() throws JposException {
        return true;
    }

    /**
     * getCapJrnPresent
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapJrnPresent() throws JposException {
        // All three stations report present, so a caller choosing a station by presence finds
        // journal, receipt and slip all available.
        return true;
    }

    /**
     * getCapJrnUnderline
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapJrnUnderline() throws JposException {
        return true;
    }

    /**
     * getCapRec2Color
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRec2Color() throws JposException {
        return true;
    }

    /**
     * getCapRecBarCode
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecBarCode() throws JposException {
        return true;
    }

    /**
     * getCapRecBitmap
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecBitmap() throws JposException {
        return true;
    }

    /**
     * getCapRecBold
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecBold() throws JposException {
        return true;
    }

    /**
     * getCapRecDhigh
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecDhigh() throws JposException {
        return true;
    }

    /**
     * getCapRecDwide
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecDwide() throws JposException {
        return true;
    }

    /**
     * getCapRecDwideDhigh
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecDwideDhigh() throws JposException {
        return true;
    }

    /**
     * getCapRecEmptySensor
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecEmptySensor() throws JposException {
        return true;
    }

    /**
     * getCapRecItalic
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecItalic() throws JposException {
        return true;
    }

    /**
     * getCapRecLeft90
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecLeft90() throws JposException {
        return true;
    }

    /**
     * getCapRecNearEndSensor
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecNearEndSensor() throws JposException {
        return true;
    }

    /**
     * getCapRecPapercut
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecPapercut() throws JposException {
        return true;
    }

    /**
     * getCapRecPresent
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecPresent() throws JposException {
        return true;
    }

    /**
     * getCapRecRight90
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecRight90() throws JposException {
        return true;
    }

    /**
     * getCapRecRotate180
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecRotate180() throws JposException {
        return true;
    }

    /**
     * getCapRecStamp
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecStamp() throws JposException {
        return true;
    }

    /**
     * getCapRecUnderline
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapRecUnderline() throws JposException {
        return true;
    }

    /**
     * getCapSlp2Color
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlp2Color() throws JposException {
        return true;
    }

    /**
     * getCapSlpBarCode
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpBarCode() throws JposException {
        return true;
    }

    /**
     * getCapSlpBitmap
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpBitmap() throws JposException {
        return true;
    }

    /**
     * getCapSlpBold
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpBold() throws JposException {
        return true;
    }

    /**
     * getCapSlpDhigh
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpDhigh() throws JposException {
        return true;
    }

    /**
     * getCapSlpDwide
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpDwide() throws JposException {
        return true;
    }

    /**
     * getCapSlpDwideDhigh
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpDwideDhigh() throws JposException {
        return true;
    }

    /**
     * getCapSlpEmptySensor
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpEmptySensor() throws JposException {
        return true;
    }

    /**
     * getCapSlpFullslip
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpFullslip() throws JposException {
        return true;
    }

    /**
     * getCapSlpItalic
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpItalic() throws JposException {
        return true;
    }

    /**
     * getCapSlpLeft90
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpLeft90() throws JposException {
        return true;
    }

    /**
     * getCapSlpNearEndSensor
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpNearEndSensor() throws JposException {
        return true;
    }

    /**
     * getCapSlpPresent
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpPresent() throws JposException {
        return true;
    }

    /**
     * getCapSlpRight90
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpRight90() throws JposException {
        return true;
    }

    /**
     * getCapSlpRotate180
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpRotate180() throws JposException {
        return true;
    }

    /**
     * getCapSlpUnderline
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapSlpUnderline() throws JposException {
        return true;
    }

    /**
     * getCapTransaction
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCapTransaction() throws JposException {
        // Transactions are reported as supported, but transactionPrint is empty, so wrapping
        // output in a transaction has no effect here.
        return true;
    }

    /**
     * getCapPowerReporting
     *
     * @return int
     * @throws JposException
     */
    public int getCapPowerReporting() throws JposException {
        // Power reporting stays at 0 throughout. setPowerNotify discards its argument, and
        // getPowerNotify and getPowerState both return 0.
        return 0;
    }

    /**
     * getCheckHealthText
     *
     * @return String
     * @throws JposException
     */
    public String getCheckHealthText() throws JposException {
        // The text is empty whatever level is passed to checkHealth, which itself does nothing.
        return "";
    }

    /**
     * getClaimed
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getClaimed() throws JposException {
        // Reports claimed both before and after claim(), since claim() and release() are empty. A
        // caller that checks getClaimed after claiming proceeds without any device.
        return true;
    }

    /**
     * getDeviceControlDescription
     *
     * @return String
     */
    public String getDeviceControlDescription() {
        // Declared without throws, like getDeviceControlVersion, so callers need no try block for
        // either getter.
        return "";
    }

    /**
     * getDeviceControlVersion
     *
     * @return int
     */
    public int getDeviceControlVersion() {
        return 0;
    }

    /**
     * getDeviceEnabled
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getDeviceEnabled() throws JposException {
        // Always true. setDeviceEnabled(false) does not change it, so the printer looks enabled at
        // all times, even before open.
        return true;
    }

    /**
     * setDeviceEnabled
     *
     * @param param1 boolean
     * @throws JposException
     */
    public void setDeviceEnabled(boolean param1) throws JposException {
    }

    /**
     * getDeviceServiceDescription
     *
     * @return String
     * @throws JposException
     */
    public String getDeviceServiceDescription() throws JposException {
        return "";
    }

    /**
     * getDeviceServiceVersion
     *
     * @return int
     * @throws JposException
     */
    public int getDeviceServiceVersion() throws JposException {
        return 0;
    }

    /**
     * getFreezeEvents
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getFreezeEvents() throws JposException {
        // True regardless of setFreezeEvents. With no listeners kept there are no events to freeze
        // either way.
        return true;
    }

    /**
     * setFreezeEvents
     *
     * @param param1 boolean
     * @throws JposException
     */
    public void setFreezeEvents(boolean param1) throws JposException {
    }

    /**
     * getPhysicalDeviceDescription
     *
     * @return String
     * @throws JposException
     */
    public String getPhysicalDeviceDescription() throws JposException {
        return "";
    }

    /**
     * getPhysicalDeviceName
     *
     * @return String
     * @throws JposException
     */
    public String getPhysicalDeviceName() throws JposException {
        return "";
    }

    /**
     * getState
     *
     * @return int
     */
    public int getState() {
        // Returns 0 whether or not open, claim, release or close have been called. No state
        // transitions are tracked.
        return 0;
    }

    /**
     * getAsyncMode
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getAsyncMode() throws JposException {
        // True though setAsyncMode is ignored. Print methods return at once and queue nothing, so
        // asynchronous output never actually happens.
        return true;
    }

    /**
     * setAsyncMode
     *
     * @param param1 boolean
     * @throws JposException
     */
    public void setAsyncMode(boolean param1) throws JposException {
    }

    /**
     * getCharacterSet
     *
     * @return int
     * @throws JposException
     */
    public int getCharacterSet() throws JposException {
        return 0;
    }

    /**
     * setCharacterSet
     *
     * @param param1 int
     * @throws JposException
     */
    public void setCharacterSet(int param1) throws JposException {
    }

    /**
     * getCharacterSetList
     *
     * @return String
     * @throws JposException
     */
    public String getCharacterSetList() throws JposException {
        // Empty list. A caller that splits it on commas gets a single empty token, not a set of
        // character set codes.
        return "";
    }

    /**
     * getCoverOpen
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getCoverOpen() throws JposException {
        // Reports the cover as open at all times. A caller that refuses to print while the cover
        // is open will never print through this class.
        return true;
    }

    /**
     * getErrorLevel
     *
     * @return int
     * @throws JposException
     */
    public int getErrorLevel() throws JposException {
        // Like getErrorStation and getErrorString, this returns a fixed empty value. No method
        // here fails, so no error is ever recorded.
        return 0;
    }

    /**
     * getErrorStation
     *
     * @return int
     * @throws JposException
     */
    public int getErrorStation() throws JposException {
        return 0;
    }

    /**
     * getErrorString
     *
     * @return String
     * @throws JposException
     */
    public String getErrorString() throws JposException {
        return "";
    }

    /**
     * getFlagWhenIdle
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getFlagWhenIdle() throws JposException {
        // True though setFlagWhenIdle discards its argument.
        return true;
    }

    /**
     * setFlagWhenIdle
     *
     * @param param1 boolean
     * @throws JposException
     */
    public void setFlagWhenIdle(boolean param1) throws JposException {

    }

    /**
     * getFontTypefaceList
     *
     * @return String
     * @throws JposException
     */
    public String getFontTypefaceList() throws JposException {
        return "";
    }

    /**
     * getJrnEmpty
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getJrnEmpty() throws JposException {
        // Every station reports empty paper and near end permanently, for journal, receipt and
        // slip alike, and the matching sensor caps are true. A caller that honours these values
        // will treat each station as out of paper.
        return true;
    }

    /**
     * getJrnLetterQuality
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getJrnLetterQuality() throws JposException {
        // Letter quality reads true on every station. The matching setters ignore their argument.
        return true;
    }

    /**
     * setJrnLetterQuality
     *
     * @param param1 boolean
     * @throws JposException
     */
    public void setJrnLetterQuality(boolean param1) throws JposException {
    }

    /**
     * getJrnLineChars
     *
     * @return int
     * @throws JposException
     */
    public int getJrnLineChars() throws JposException {
        // The line geometry getters (chars, height, spacing, width) return 0 for every station,
        // and their setters discard values. Layout code that divides by one of these, for example
        // getRecLineWidth() / getRecLineChars(), would throw ArithmeticException on int division
        // by zero.
        return 0;
    }

    /**
     * setJrnLineChars
     *
     * @param param1 int
     * @throws JposException
     */
    public void setJrnLineChars(int param1) throws JposException {
    }

    /**
     * getJrnLineCharsList
     *
     * @return String
     * @throws JposException
     */
    public String getJrnLineCharsList() throws JposException {
        // Empty list. As with getCharacterSetList, splitting it gives one empty token, not a list
        // of valid widths.
        return "";
    }

    /**
     * getJrnLineHeight
     *
     * @return int
     * @throws JposException
     */
    public int getJrnLineHeight() throws JposException {
        return 0;
    }

    /**
     * setJrnLineHeight
     *
     * @param param1 int
     * @throws JposException
     */
    public void setJrnLineHeight(int param1) throws JposException {
    }

    /**
     * getJrnLineSpacing
     *
     * @return int
     * @throws JposException
     */
    public int getJrnLineSpacing() throws JposException {
        return 0;
    }

    /**
     * setJrnLineSpacing
     *
     * @param param1 int
     * @throws JposException
     */
    public void setJrnLineSpacing(int param1) throws JposException {
    }

    /**
     * getJrnLineWidth
     *
     * @return int
     * @throws JposException
     */
    public int getJrnLineWidth() throws JposException {
        return 0;
    }

    /**
     * getJrnNearEnd
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getJrnNearEnd() throws JposException {
        return true;
    }

    /**
     * getMapMode
     *
     * @return int
     * @throws JposException
     */
    public int getMapMode() throws JposException {
        // Stays 0 after any call to setMapMode.
        return 0;
    }

    /**
     * setMapMode
     *
     * @param param1 int
     * @throws JposException
     */
    public void setMapMode(int param1) throws JposException {
    }

    /**
     * getOutputID
     *
     * @return int
     * @throws JposException
     */
    public int getOutputID() throws JposException {
        // Always 0, since no asynchronous output is ever queued.
        return 0;
    }

    /**
     * getRecBarCodeRotationList
     *
     * @return String
     * @throws JposException
     */
    public String getRecBarCodeRotationList() throws JposException {
        // Empty for the receipt station, and likewise for getSlpBarCodeRotationList, although bar
        // code printing is reported as supported.
        return "";
    }

    /**
     * getRecEmpty
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getRecEmpty() throws JposException {
        return true;
    }

    /**
     * getRecLetterQuality
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getRecLetterQuality() throws JposException {
        return true;
    }

    /**
     * setRecLetterQuality
     *
     * @param param1 boolean
     * @throws JposException
     */
    public void setRecLetterQuality(boolean param1) throws JposException {
    }

    /**
     * getRecLineChars
     *
     * @return int
     * @throws JposException
     */
    public int getRecLineChars() throws JposException {
        return 0;
    }

    /**
     * setRecLineChars
     *
     * @param param1 int
     * @throws JposException
     */
    public void setRecLineChars(int param1) throws JposException {
    }

    /**
     * getRecLineCharsList
     *
     * @return String
     * @throws JposException
     */
    public String getRecLineCharsList() throws JposException {
        return "";
    }

    /**
     * getRecLineHeight
     *
     * @return int
     * @throws JposException
     */
    public int getRecLineHeight() throws JposException {
        return 0;
    }

    /**
     * setRecLineHeight
     *
     * @param param1 int
     * @throws JposException
     */
    public void setRecLineHeight(int param1) throws JposException {
    }

    /**
     * getRecLineSpacing
     *
     * @return int
     * @throws JposException
     */
    public int getRecLineSpacing() throws JposException {
        return 0;
    }

    /**
     * setRecLineSpacing
     *
     * @param param1 int
     * @throws JposException
     */
    public void setRecLineSpacing(int param1) throws JposException {
    }

    /**
     * getRecLinesToPaperCut
     *
     * @return int
     * @throws JposException
     */
    public int getRecLinesToPaperCut() throws JposException {
        // Zero lines to the cutter, and cutPaper itself does nothing.
        return 0;
    }

    /**
     * getRecLineWidth
     *
     * @return int
     * @throws JposException
     */
    public int getRecLineWidth() throws JposException {
        return 0;
    }

    /**
     * getRecNearEnd
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getRecNearEnd() throws JposException {
        return true;
    }

    /**
     * getRecSidewaysMaxChars
     *
     * @return int
     * @throws JposException
     */
    public int getRecSidewaysMaxChars() throws JposException {
        // Sideways limits are 0 for receipt and slip even though the Left90, Right90 and Rotate180
        // caps are true. rotatePrint is empty.
        return 0;
    }

    /**
     * getRecSidewaysMaxLines
     *
     * @return int
     * @throws JposException
     */
    public int getRecSidewaysMaxLines() throws JposException {
        return 0;
    }

    /**
     * getRotateSpecial
     *
     * @return int
     * @throws JposException
     */
    public int getRotateSpecial() throws JposException {
        // Stays 0 because setRotateSpecial ignores its argument.
        return 0;
    }

    /**
     * setRotateSpecial
     *
     * @param param1 int
     * @throws JposException
     */
    public void setRotateSpecial(int param1) throws JposException {
    }

    /**
     * getSlpBarCodeRotationList
     *
     * @return String
     * @throws JposException
     */
    public String getSlpBarCodeRotationList() throws JposException {
        return "";
    }

    /**
     * getSlpEmpty
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getSlpEmpty() throws JposException {
        return true;
    }

    /**
     * getSlpLetterQuality
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getSlpLetterQuality() throws JposException {
        return true;
    }

    /**
     * setSlpLetterQuality
     *
     * @param param1 boolean
     * @throws JposException
     */
    public void setSlpLetterQuality(boolean param1) throws JposException {
    }

    /**
     * getSlpLineChars
     *
     * @return int
     * @throws JposException
     */
    public int getSlpLineChars() throws JposException {
        return 0;
    }

    /**
     * setSlpLineChars
     *
     * @param param1 int
     * @throws JposException
     */
    public void setSlpLineChars(int param1) throws JposException {
    }

    /**
     * getSlpLineCharsList
     *
     * @return String
     * @throws JposException
     */
    public String getSlpLineCharsList() throws JposException {
        return "";
    }

    /**
     * getSlpLineHeight
     *
     * @return int
     * @throws JposException
     */
    public int getSlpLineHeight() throws JposException {
        return 0;
    }

    /**
     * setSlpLineHeight
     *
     * @param param1 int
     * @throws JposException
     */
    public void setSlpLineHeight(int param1) throws JposException {
    }

    /**
     * getSlpLinesNearEndToEnd
     *
     * @return int
     * @throws JposException
     */
    public int getSlpLinesNearEndToEnd() throws JposException {
        // Returns 0 like the other slip counts, getSlpMaxLines included.
        return 0;
    }

    /**
     * getSlpLineSpacing
     *
     * @return int
     * @throws JposException
     */
    public int getSlpLineSpacing() throws JposException {
        return 0;
    }

    /**
     * setSlpLineSpacing
     *
     * @param param1 int
     * @throws JposException
     */
    public void setSlpLineSpacing(int param1) throws JposException {
    }

    /**
     * getSlpLineWidth
     *
     * @return int
     * @throws JposException
     */
    public int getSlpLineWidth() throws JposException {
        return 0;
    }

    /**
     * getSlpMaxLines
     *
     * @return int
     * @throws JposException
     */
    public int getSlpMaxLines() throws JposException {
        return 0;
    }

    /**
     * getSlpNearEnd
     *
     * @return boolean
     * @throws JposException
     */
    public boolean getSlpNearEnd() throws JposException {
        return true;
    }

    /**
     * getSlpSidewaysMaxChars
     *
     * @return int
     * @throws JposException
     */
    public int getSlpSidewaysMaxChars() throws JposException {
        return 0;
    }

    /**
     * getSlpSidewaysMaxLines
     *
     * @return int
     * @throws JposException
     */
    public int getSlpSidewaysMaxLines() throws JposException {
        return 0;
    }

    /**
     * getPowerNotify
     *
     * @return int
     * @throws JposException
     */
    public int getPowerNotify() throws JposException {
        // Stays 0 because setPowerNotify ignores its argument.
        return 0;
    }

    /**
     * setPowerNotify
     *
     * @param param1 int
     * @throws JposException
     */
    public void setPowerNotify(int param1) throws JposException {
    }

    /**
     * getPowerState
     *
     * @return int
     * @throws JposException
     */
    public int getPowerState() throws JposException {
        return 0;
    }

    /**
     * claim
     *
     * @param param1 int
     * @throws JposException
     */
    public void claim(int param1) throws JposException {
    }

    /**
     * close
     *
     * @throws JposException
     */
    public synchronized void close() throws JposException {
    }

    /**
     * checkHealth
     *
     * @param param1 int
     * @throws JposException
     */
    public void checkHealth(int param1) throws JposException {
    }

    /**
     * directIO
     *
     * @param param1 int
     * @param param2 int[]
     * @param param3 Object
     * @throws JposException
     */
    public void directIO(int param1, int[] param2, Object param3) throws JposException {
    }

    /**
     * open
     *
     * @param param1 String
     * @throws JposException
     */
    public synchronized void open(String param1) throws JposException {
    }

    /**
     * release
     *
     * @throws JposException
     */
    public void release() throws JposException {
    }

    /**
     * beginInsertion
     *
     * @param param1 int
     * @throws JposException
     */
    public void beginInsertion(int param1) throws JposException {
    }

    /**
     * beginRemoval
     *
     * @param param1 int
     * @throws JposException
     */
    public void beginRemoval(int param1) throws JposException {
    }

    /**
     * clearOutput
     *
     * @throws JposException
     */
    public void clearOutput() throws JposException {
    }

    /**
     * cutPaper
     *
     * @param param1 int
     * @throws JposException
     */
    public void cutPaper(int param1) throws JposException {
    }

    /**
     * endInsertion
     *
     * @throws JposException
     */
    public void endInsertion() throws JposException {
    }

    /**
     * endRemoval
     *
     * @throws JposException
     */
    public void endRemoval() throws JposException {
    }

    /**
     * printBarCode
     *
     * @param param1 int
     * @param param2 String
     * @param param3 int
     * @param param4 int
     * @param param5 int
     * @param param6 int
     * @param param7 int
     * @throws JposException
     */
    public void printBarCode(int param1, String param2, int param3, int param4, int param5,
            int param6, int param7) throws JposException {
    }

    /**
     * printBitmap
     *
     * @param param1 int
     * @param param2 String
     * @param param3 int
     * @param param4 int
     * @throws JposException
     */
    public void printBitmap(int param1, String param2, int param3, int param4) throws
            JposException {
    }

    /**
     * printImmediate
     *
     * @param param1 int
     * @param param2 String
     * @throws JposException
     */
    public void printImmediate(int param1, String param2) throws JposException {
    }

    /**
     * printNormal
     *
     * @param param1 int
     * @param param2 String
     * @throws JposException
     */
    public void printNormal(int param1, String param2) throws JposException {
    }

    /**
     * printTwoNormal
     *
     * @param param1 int
     * @param param2 String
     * @param param3 String
     * @throws JposException
     */
    public void printTwoNormal(int param1, String param2, String param3) throws JposException {
    }

    /**
     * rotatePrint
     *
     * @param param1 int
     * @param param2 int
     * @throws JposException
     */
    public void rotatePrint(int param1, int param2) throws JposException {
    }

    /**
     * setBitmap
     *
     * @param param1 int
     * @param param2 int
     * @param param3 String
     * @param param4 int
     * @param param5 int
     * @throws JposException
     */
    public void setBitmap(int param1, int param2, String param3, int param4, int param5) throws
            JposException {
    }

    /**
     * setLogo
     *
     * @param param1 int
     * @param param2 String
     * @throws JposException
     */
    public void setLogo(int param1, String param2) throws JposException {
    }

    /**
     * transactionPrint
     *
     * @param param1 int
     * @param param2 int
     * @throws JposException
     */
    public void transactionPrint(int param1, int param2) throws JposException {
    }

    /**
     * validateData
     *
     * @param param1 int
     * @param param2 String
     * @throws JposException
     */
    public void validateData(int param1, String param2) throws JposException {
    }

    /**
     * addDirectIOListener
     *
     * @param param1 DirectIOListener
     */
    public void addDirectIOListener(DirectIOListener param1) {
    }

    /**
     * removeDirectIOListener
     *
     * @param param1 DirectIOListener
     */
    public void removeDirectIOListener(DirectIOListener param1) {
    }

    /**
     * addErrorListener
     *
     * @param param1 ErrorListener
     */
    public void addErrorListener(ErrorListener param1) {
    }

    /**
     * removeErrorListener
     *
     * @param param1 ErrorListener
     */
    public void removeErrorListener(ErrorListener param1) {
    }

    /**
     * addOutputCompleteListener
     *
     * @param param1 OutputCompleteListener
     */
    public void addOutputCompleteListener(OutputCompleteListener param1) {
    }

    /**
     * removeOutputCompleteListener
     *
     * @param param1 OutputCompleteListener
     */
    public void removeOutputCompleteListener(OutputCompleteListener param1) {
    }

    /**
     * addStatusUpdateListener
     *
     * @param param1 StatusUpdateListener
     */
    public void addStatusUpdateListener(StatusUpdateListener param1) {
    }

    /**
     * removeStatusUpdateListener
     *
     * @param param1 StatusUpdateListener
     */
    public void removeStatusUpdateListener(StatusUpdateListener param1) {
    }
}
