/*
 * Persists the app's account, subscription, quota, sort and purchase settings, plus a queue of
 * files waiting for upload, all in the default PaperDB book. Each property has its own string key.
 * Getters check that the key exists and otherwise return a fixed default: null, false, 0 or -1.
 * String setters delete the key when given null. The upload queue is one list stored under a
 * single key: pushes append to its end, pops take from its front, and each call reads the whole
 * list and writes it back. The class keeps no fields of its own, so all state lives in the book.
 */
package net.ixtador.database.local;

import androidx.core.util.Pair;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixtador.utils.LocalStorage;
import net.ixtador.utils.filePicker.files.PickedFile;

/**
 * Every call goes straight to Paper.book(), so separate instances see and change the same stored
 * values.
 */
public class PaperStorage implements LocalStorage {
    /**
     * Values are found by these exact strings, so changing one leaves anything saved under the old
     * string unreachable.
     */
    private static final String TOKEN                              = "net.ixtador.utils.TOKEN";
    private static final String GOOGLE_TOKEN                       = "net.ixtador.utils.GOOGLE_TOKEN";
    private static final String EMAIL                              = "net.ixtador.utils.EMAIL";
    private static final String PASSWORD                           = "net.ixtador.utils.PASSWORD";
    private static final String IS_PREMIUM                         = "net.ixtador.utils.IS_PREMIUM";
    private static final String PREMIUM_END_TIME                   = "net.ixtador.utils.PREMIUM_END_TIME";
    private static final String AUTO_RENEW_OF_PREMIUM_SWITCH       = "net.ixtador.utils.AUTO_RENEW_OF_PREMIUM_SWITCH";
    private static final String IS_ENABLE_COPY_TO_MY_FILES         = "net.ixtador.utils.IS_ENABLE_COPY_TO_MY_FILES";
    private static final String IS_SUBSCRIPTION_ENABLED            = "net.ixtador.utils.IS_SUBSCRIPTION_ENABLED";
    private static final String STATE                              = "net.ixtador.utils.STATE";
    private static final String STORAGE_LEFT                       = "net.ixtador.utils.STORAGE_LEFT";
    private static final String TRAFFIC_LEFT                       = "net.ixtador.utils.TRAFFIC_LEFT";
    private static final String STORAGE_TOTAL                      = "net.ixtador.utils.STORAGE_TOTAL";
    private static final String TRAFFIC_TOTAL                      = "net.ixtador.utils.TRAFFIC_TOTAL";
    private static final String STATE_LABEL                        = "net.ixtador.utils.STATE_LABEL";
    private static final String NOTICE_TERMINATION_ON_FILE_STORAGE = "net.ixtador.utils.NOTICE_TERMINATION_ON_FILE_STORAGE";
    private static final String NOTICE_FILES_DELETION              = "net.ixtador.utils.NOTICE_FILES_DELETION";
    private static final String UPLOAD_FILES                       = "net.ixtador.utils.UPLOAD_FILES";
    private static final String SORT_DIRECTION                     = "net.ixtador.utils.SORT_DIRECTION";
    private static final String SORT_COLUMN                        = "net.ixtador.utils.SORT_COLUMN";
    private static final String DOWNLOAD_DELAY_TIME                = "net.ixtador.utils.DOWNLOAD_DELAY_TIME";
    private static final String PRODUCT_ID                         = "net.ixtador.utils.PRODUCT_ID";
    /**
     * Used by getPurchaseToken and setPurchaseToken.
     */
    private static final String PRODUCT_TOKEN                      = "net.ixtador.utils.PRODUCT_TOKEN";
    private static final String ORDER_ID                           = "net.ixtador.utils.ORDER_ID";

    @Override
    public String getToken() {
        String result = null;
        // Every getter here checks that the key exists before reading it; when the key is absent,
        // the initial value is what the caller gets.
        if (Paper.book().exist(TOKEN)) {
            result = Paper.book().read(TOKEN);
        }
        return result;
    }

    @Override
    public void setToken(String token) {
        // A null token removes the key instead of writing null, so a later getToken returns null
        // just as if nothing had ever been stored.
        if (token == null) {
            Paper.book().delete(TOKEN);
        } else {
            Paper.book().write(TOKEN, token);
        }
    }

    @Override
    public String getGoogleToken() {
        String result = null;
        if (Paper.book().exist(GOOGLE_TOKEN)) {
            result = Paper.book().read(GOOGLE_TOKEN);
        }
        return result;
    }

    @Override
    public void setGoogleToken(String token) {
        // GOOGLE_TOKEN is a separate key from TOKEN, so setting or clearing one leaves the other
        // untouched.
        if (token == null) {
            Paper.book().delete(GOOGLE_TOKEN);
        } else {
            Paper.book().write(GOOGLE_TOKEN, token);
        }
    }

    @Override
    public String getEmail() {
        String result = null;
        if (Paper.book().exist(EMAIL)) {
            result = Paper.book().read(EMAIL);
        }
        return result;
    }

    @Override
    public void setEmail(String email) {
        if (email == null) {
            Paper.book().delete(EMAIL);
        } else {
            Paper.book().write(EMAIL, email);
        }
    }

    @Override
    public String getPassword() {
        String result = null;
        if (Paper.book().exist(PASSWORD)) {
            result = Paper.book().read(PASSWORD);
        }
        return result;
    }

    @Override
    public void setPassword(String password) {
        if (password == null) {
            Paper.book().delete(PASSWORD);
        } else {
            Paper.book().write(PASSWORD, password);
        }
    }

    @Override
    public boolean isPremium() {
        boolean result = false;
        // read is generic and the stored Boolean is unboxed here; the exist guard keeps an absent
        // key from reaching that unboxing, which would throw NullPointerException on null.
        if (Paper.book().exist(IS_PREMIUM)) {
            result = Paper.book().read(IS_PREMIUM);
        }
        return result;
    }

    @Override
    public void setPremium(boolean premium) {
        // Boolean and numeric setters always write, and no call here deletes their keys, so once
        // set the getter returns the last written value rather than the default.
        Paper.book().write(IS_PREMIUM, premium);
    }

    @Override
    public long getPremiumEndTime() {
        long result = 0;
        if (Paper.book().exist(PREMIUM_END_TIME)) {
            result = Paper.book().read(PREMIUM_END_TIME);
        }
        return result;
    }

    @Override
    public void setPremiumEndTime(long time) {
        // Stored as a long; getPremiumEndTime returns 0 until this has been called.
        Paper.book().write(PREMIUM_END_TIME, time);
    }

    @Override
    public int getState() {
        // Returns -1 when no state was stored; a stored -1 looks the same to callers.
        int result = -1;
        if (Paper.book().exist(STATE)) {
            result = Paper.book().read(STATE);
        }
        return result;
    }

    @Override
    public void setState(int state) {
        Paper.book().write(STATE, state);
    }

    @Override
    public String getStateLabel() {
        String result = null;
        if (Paper.book().exist(STATE_LABEL)) {
            result = Paper.book().read(STATE_LABEL);
        }
        return result;
    }

    @Override
    public void setStateLabel(String label) {
        if (label == null) {
            Paper.book().delete(STATE_LABEL);
        } else {
            Paper.book().write(STATE_LABEL, label);
        }
    }

    @Override
    public boolean isNoticeTerminationOnFileStorage() {
        boolean result = false;
        if (Paper.book().exist(NOTICE_TERMINATION_ON_FILE_STORAGE)) {
            result = Paper.book().read(NOTICE_TERMINATION_ON_FILE_STORAGE);
        }
        return result;
    }

    @Override
    public void setNoticeTerminationOnFileStorage(boolean notice) {
        Paper.book().write(NOTICE_TERMINATION_ON_FILE_STORAGE, notice);
    }

    @Override
    public boolean isNoticeFilesDeletion() {
        boolean result = false;
        if (Paper.book().exist(NOTICE_FILES_DELETION)) {
            result = Paper.book().read(NOTICE_FILES_DELETION);
        }
        return result;
    }

    @Override
    public void setNoticeFilesDeletion(boolean notice) {
        Paper.book().write(NOTICE_FILES_DELETION, notice);
    }

    @Override
    public boolean isEnableCopyToMyFiles() {
        boolean result = false;
        if (Paper.book().exist(IS_ENABLE_COPY_TO_MY_FILES)) {
            result = Paper.book().read(IS_ENABLE_COPY_TO_MY_FILES);
        }
        return result;
    }

    @Override
    public void setEnableCopyToMyFiles(boolean enable) {
        Paper.book().write(IS_ENABLE_COPY_TO_MY_FILES, enable);
    }

    @Override
    public boolean isAutorenewOfPremiumSwitch() {
        boolean result = false;
        if (Paper.book().exist(AUTO_RENEW_OF_PREMIUM_SWITCH)) {
            result = Paper.book().read(AUTO_RENEW_OF_PREMIUM_SWITCH);
        }
        return result;
    }

    @Override
    public void setAutorenewOfPremiumSwitch(boolean enable) {
        Paper.book().write(AUTO_RENEW_OF_PREMIUM_SWITCH, enable);
    }

    @Override
    public boolean isSubscriptionEnabled() {
        boolean result = false;
        if (Paper.book().exist(IS_SUBSCRIPTION_ENABLED)) {
            result = Paper.book().read(IS_SUBSCRIPTION_ENABLED);
        }
        return result;
    }

    @Override
    public void setSubscriptionEnabled(boolean enabled) {
        Paper.book().write(IS_SUBSCRIPTION_ENABLED, enabled);
    }

    @Override
    public String getStorageLeft() {
        String result = null;
        if (Paper.book().exist(STORAGE_LEFT)) {
            // Storage figures are kept as Strings while traffic figures are longs; each read is
            // cast to the getter's return type, so a value of another type written under the same
            // key would fail on read with ClassCastException.
            result = Paper.book().read(STORAGE_LEFT);
        }
        return result;
    }

    @Override
    public void setStorageLeft(String storage) {
        if (storage == null) {
            Paper.book().delete(STORAGE_LEFT);
        } else {
            Paper.book().write(STORAGE_LEFT, storage);
        }
    }

    @Override
    public String getStorageTotal() {
        String result = null;
        if (Paper.book().exist(STORAGE_TOTAL)) {
            result = Paper.book().read(STORAGE_TOTAL);
        }
        return result;
    }

    @Override
    public void setStorageTotal(String storage) {
        if (storage == null) {
            Paper.book().delete(STORAGE_TOTAL);
        } else {
            Paper.book().write(STORAGE_TOTAL, storage);
        }
    }

    @Override
    public long getTrafficLeft() {
        // An absent value reads as 0, the same as a stored zero.
        long result = 0;
        if (Paper.book().exist(TRAFFIC_LEFT)) {
            result = Paper.book().read(TRAFFIC_LEFT);
        }
        return result;
    }

    @Override
    public void setTrafficLeft(long traffic) {
        // Left and total are written independently; nothing here checks one against the other.
        Paper.book().write(TRAFFIC_LEFT, traffic);
    }

    @Override
    public long getTrafficTotal() {
        long result = 0;
        if (Paper.book().exist(TRAFFIC_TOTAL)) {
            result = Paper.book().read(TRAFFIC_TOTAL);
        }
        return result;
    }

    @Override
    public void setTrafficTotal(long traffic) {
        Paper.book().write(TRAFFIC_TOTAL, traffic);
    }

    @Override
    public String getSortDirection() {
        String result = null;
        if (Paper.book().exist(SORT_DIRECTION)) {
            result = Paper.book().read(SORT_DIRECTION);
        }
        return result;
    }

    @Override
    public void setSortDirection(String direction) {
        // A null direction clears the saved value, so getSortDirection falls back to null.
        if (direction == null) {
            Paper.book().delete(SORT_DIRECTION);
        } else {
            Paper.book().write(SORT_DIRECTION, direction);
        }
    }

    @Override
    public String getSortColumn() {
        String result = null;
        if (Paper.book().exist(SORT_COLUMN)) {
            result = Paper.book().read(SORT_COLUMN);
        }
        return result;
    }

    @Override
    public void setSortColumn(String column) {
        if (column == null) {
            Paper.book().delete(SORT_COLUMN);
        } else {
            Paper.book().write(SORT_COLUMN, column);
        }
    }

    @Override
    public long getDownloadDelayTime() {
        // Returns 0 when no delay has been stored.
        long result = 0;
        if (Paper.book().exist(DOWNLOAD_DELAY_TIME)) {
            result = Paper.book().read(DOWNLOAD_DELAY_TIME);
        }
        return result;
    }

    @Override
    public void setDownloadDelayTime(long time) {
        Paper.book().write(DOWNLOAD_DELAY_TIME, time);
    }

    @Override
    public String getProductId() {
        String result = null;
        if (Paper.book().exist(PRODUCT_ID)) {
            result = Paper.book().read(PRODUCT_ID);
        }
        return result;
    }

    @Override
    public void setProductId(String productId) {
        if (productId == null) {
            Paper.book().delete(PRODUCT_ID);
        } else {
            Paper.book().write(PRODUCT_ID, productId);
        }
    }

    @Override
    public String getPurchaseToken() {
        String result = null;
        if (Paper.book().exist(PRODUCT_TOKEN)) {
            result = Paper.book().read(PRODUCT_TOKEN);
        }
        return result;
    }

    @Override
    public void setPurchaseToken(String token) {
        // As in the other String setters, null deletes the key rather than storing null.
        if (token == null) {
            Paper.book().delete(PRODUCT_TOKEN);
        } else {
            Paper.book().write(PRODUCT_TOKEN, token);
        }
    }

    @Override
    public String getOrderId() {
        String result = null;
        if (Paper.book().exist(ORDER_ID)) {
            result = Paper.book().read(ORDER_ID);
        }
        return result;
    }

    @Override
    public void setOrderId(String orderId) {
        if (orderId == null) {
            Paper.book().delete(ORDER_ID);
        } else {
            Paper.book().write(ORDER_ID, orderId);
        }
    }

    // Appends the files to the stored upload queue, each paired with the given name.
    @Override
    public void pushUploadFile(String name, PickedFile... files) {
        // Starts from the stored list when one exists, otherwise from a new ArrayList, which has
        // to be mutable because files are added to it below.
        List<Pair<PickedFile, String>> items;
        if (Paper.book().exist(UPLOAD_FILES)) {
            items = Paper.book().read(UPLOAD_FILES);
        } else {
            items = new ArrayList<>();
        }
        // Every file gets the same name. The array itself must not be null or the loop throws
        // NullPointerException; with no files the list is still written back, so an empty list may
        // be stored.
        for (PickedFile file : files) {
            items.add(new Pair<>(file, name));
        }
        // Example: with [(a, "x")] stored, pushUploadFile("y", b, c) writes [(a, "x"), (b, "y"),
        // (c, "y")], and the next two pops return (a, "x") then (b, "y").
        Paper.book().write(UPLOAD_FILES, items);
    }

    // Removes and returns the head of the stored upload queue, or null if it is empty.
    @Override
    public Pair<PickedFile, String> popUploadFile() {
        List<Pair<PickedFile, String>> items;
        if (Paper.book().exist(UPLOAD_FILES)) {
            items = Paper.book().read(UPLOAD_FILES);
        } else {
            // Collections.emptyList is immutable, but it only feeds the size check below, so
            // remove is never called on it.
            items = Collections.emptyList();
        }
        if (items.size() > 0) {
            Pair<PickedFile, String> file = items.get(0);
            // Removing index 0 gives first-in, first-out order, but it only changes the list in
            // memory; the write on the next line is what shortens the stored queue.
            items.remove(0);
            Paper.book().write(UPLOAD_FILES, items);
            return file;
        }
        // Reached when the key is absent or the stored list is empty, for example after every
        // pushed file has been popped.
        return null;
    }

    @Override
    public void clearUploadFiles() {
        // Deleting the key empties the queue: the next popUploadFile returns null and the next
        // pushUploadFile starts from a new list.
        Paper.book().delete(UPLOAD_FILES);
    }
}
