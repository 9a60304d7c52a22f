package kr.co.torronor.lifelongeducation.preference;

/**
 * 회원변경시 처리작업을 위한 interface
 */
public interface UserChange {
    /**
     * 회원변경시 호출
     */
    void onClearPreference();
}
