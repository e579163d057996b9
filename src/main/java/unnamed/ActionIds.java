/*
 * Keys of ActionRouter's EnumMap: each names one action that a registered ActionHandler may take;
 * dispatch returns false for an id with no handler.
 */
package unnamed;

/** The actions that ActionRouter hands to their registered handlers. */
public enum ActionIds {
    documentManager_checkInfoFetch,
    documentManager_updateInfoFetchView,
    documentManager_removeCurrentInfoFetch,
    documentManager_getCurrentFetchInfo,
    documentManager_getUnReadItemsCount,
    documentManager_updateMultiDocumentView,
    documentManager_clearGalleryItems,
    documentManager_getStartTipView,
    documentManager_nfcOnPause,
    documentManager_nfcOnResume,
    share_other,
    open_file,
    qing_roamingdoc_open_record_file,
    qing_roamingdoc_record_thumbnail,
    qing_roamingdoc_do_login,
    qing_roamingdoc_show_setting
}
