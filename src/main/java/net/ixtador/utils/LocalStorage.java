package net.ixtador.utils;

import androidx.core.util.Pair;

import net.ixtador.utils.filePicker.files.PickedFile;

/**
 * The app's stored settings and account state; PaperStorage keeps them on the device.
 */
public interface LocalStorage {
    String getToken();
    void setToken(String token);
    String getGoogleToken();
    void setGoogleToken(String token);
    String getEmail();
    void setEmail(String email);
    String getPassword();
    void setPassword(String password);
    boolean isPremium();
    void setPremium(boolean premium);
    long getPremiumEndTime();
    void setPremiumEndTime(long time);
    int getState();
    void setState(int state);
    String getStateLabel();
    void setStateLabel(String label);
    boolean isNoticeTerminationOnFileStorage();
    void setNoticeTerminationOnFileStorage(boolean notice);
    boolean isNoticeFilesDeletion();
    void setNoticeFilesDeletion(boolean notice);
    boolean isEnableCopyToMyFiles();
    void setEnableCopyToMyFiles(boolean enable);
    boolean isAutorenewOfPremiumSwitch();
    void setAutorenewOfPremiumSwitch(boolean enable);
    boolean isSubscriptionEnabled();
    void setSubscriptionEnabled(boolean enabled);
    String getStorageLeft();
    void setStorageLeft(String storage);
    String getStorageTotal();
    void setStorageTotal(String storage);
    long getTrafficLeft();
    void setTrafficLeft(long traffic);
    long getTrafficTotal();
    void setTrafficTotal(long traffic);
    String getSortDirection();
    void setSortDirection(String direction);
    String getSortColumn();
    void setSortColumn(String column);
    long getDownloadDelayTime();
    void setDownloadDelayTime(long time);
    String getProductId();
    void setProductId(String productId);
    String getPurchaseToken();
    void setPurchaseToken(String token);
    String getOrderId();
    void setOrderId(String orderId);
    void pushUploadFile(String name, PickedFile... files);
    Pair<PickedFile, String> popUploadFile();
    void clearUploadFiles();
}
