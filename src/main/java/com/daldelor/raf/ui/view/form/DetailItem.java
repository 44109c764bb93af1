/*
 * The model for one cell in a detail row. It holds the cell's left-hand title and right-hand
 * value, a type that chooses how the cell behaves, and a key that identifies the cell. For edit
 * cells, the key also chooses the input rules. Selection cells carry their options, and cells can
 * carry callbacks for clicks or changes. DetailItemTextView and DetailItemImageView read these
 * fields when they build their views. They write the value back through setValue, so the item is
 * the place other code reads a cell's data from.
 */
package com.daldelor.raf.ui.view.form;

/**
 * 详细内容行里面的每项内容，整行一般分为 左边的描述，右边的值
 *
 */
public class DetailItem {

    /**
     * Cell type values compared against getType(). DetailItemImageView.initWithType picks its
     * click listener using TYPE_IMAGE and TYPE_IMAGE_PICKER.
     */
    public static final String TYPE_EDIT = "edit"; // 编辑型，对应EditText
    public static final String TYPE_SELECT = "select"; // 选择型，点击将会弹出选择列表，对应TextView
    public static final String TYPE_DATEPICKER = "datapicker"; // 选择日期
    public static final String TYPE_CONTENT = "content"; // 显示型，对应TextView
    public static final String TYPE_CLICK = "click";  // 只是可以点击，没有放其他内容
	public static final String TYPE_CALL = "call"; // 点击拨打电话
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_IMAGE_PICKER = "imagepicker";
    
    /**
     * Key values matched by DetailItemTextView.initWithKeyType to set the keyboard and input
     * filters of an edit cell. A non-empty key that matches none of its cases, such as
     * KEY_TYPE_LOCATION, only gets the emoji filter there.
     */
    public static final String KEY_TYPE_PHONE = "phone";
    public static final String KEY_TYPE_TELEPHONE = "telephone";
    public static final String KEY_TYPE_PASSWORD = "password";
    public static final String KEY_TYPE_PASSWORD_NEW = "passwordnew";
    public static final String KEY_TYPE_PASSWORD_NEW2 = "passwordnew2";
    public static final String KEY_TYPE_PRICE = "price";
    public static final String KEY_TYPE_AMOUNT = "amount";
    public static final String KEY_TYPE_QQ = "qq";
    public static final String KEY_TYPE_WX = "wx";
    public static final String KEY_TYPE_LOCATION = "location";
    public static final String KEY_TYPE_AUTHCODE = "authcode";
    
    /**
     * DetailItemImageView also compares this against TYPE_IMAGE and TYPE_IMAGE_PICKER.
     */
    private String type; // 详细内容行的每项内容类型，取值为TYPE_EDIT/TYPE_SELECT/TYPE_CONTENT
    /**
     * DetailItemImageView compares this with its TYPE_STYLE and TYPE_STYLE_CIRCLE to decide which
     * image widget is shown and loaded.
     */
    private String styleType; // 用于区分子类中的样式类型. DetailItemTextView/DetailItemImageView/DetailCommentView
    private String title; // 详细内容行的每项内容名称，对应DetailLineView左边的描述
    private String key; // 详细内容行的每项key，用来作为操作该项的标识
    /**
     * Can lag behind the screen. DetailItemTextView copies the EditText text in here only when its
     * getValue runs.
     */
    private String value; // 详细内容行的每项内容，对应DetailLineView右边的值
    /**
     * SelectOnClickListener shows these strings in a dialog and stores the picked string as the
     * value. When the array is null or empty, a toast is shown instead.
     */
    private String[] selectItems; // 当type为TYPE_SELECT时，选择的项
    private int index = 0; // 用于区分子类中的每项，便于添加个性自定义样式
    private ValidateHandler validateHandler; // handler处理验证
    /**
     * The select dialog calls this with the picked index, and only when the value actually
     * changed. Both image click listeners call it with null.
     */
    private CallbackListener callbackListener; // 回调监听
    /**
     * Replaces the default empty-options toast text, but only when it is non-empty.
     */
    private String toastString; //提示字符串 暂为选择项为空时调用
    private DetailItemView view; // 对应的DetailItemView，方便提交时从View里面取出value
    
    private boolean isShowArrow; // 在DetailCommentView用来标识是否显示右边箭头
    private int resourseId; // 在DetailCommentView用来标识左边最前面的图标
    public interface ValidateHandler {
        public void validate(Object value);
    }
    
    public interface CallbackListener {
        public void callback(Object obj);
    }
    
    /**
     * Leaves styleType, selectItems and both listeners null. The type is taken exactly as passed.
     */
    public DetailItem(int index, String key, String type, String title, String value) {
        this.index = index;
        this.key = key;
        this.type = type;
        this.title = title;
        this.value = value;
    }
    
    public DetailItem(int index, String key, String type, String styleType, String title, String value) {
        this.index = index;
        this.key = key;
        this.type = type;
        this.styleType = styleType;
        this.title = title;
        this.value = value;
    }
    
    public DetailItem(int index, String key, String type, String styleType, String title, String value,
            CallbackListener callbackListener) {
        this.index = index;
        this.key = key;
        this.type = type;
        this.styleType = styleType;
        this.title = title;
        this.value = value;
        this.callbackListener = callbackListener;
    }

    /**
     * Every constructor that takes selectItems forces the type to TYPE_SELECT; there is no type
     * argument to override it.
     */
    public DetailItem(int index, String key, String title, String value, String[] selectItems) {
        this.index = index;
        this.type = TYPE_SELECT;
        this.key = key;
        this.title = title;
        this.value = value;
        this.selectItems = selectItems;
    }
    
    public DetailItem(int index, String key, String title, String value, String styleType, String[] selectItems) {
        this.index = index;
        this.type = TYPE_SELECT;
        this.styleType = styleType;
        this.key = key;
        this.title = title;
        this.value = value;
        this.selectItems = selectItems;
    }
    
    public DetailItem(int index, String key, String title, String value, String[] selectItems,
            CallbackListener callbackListener) {
        this.index = index;
        this.type = TYPE_SELECT;
        this.key = key;
        this.title = title;
        this.value = value;
        this.selectItems = selectItems;
        this.callbackListener = callbackListener;
    }
    
    public DetailItem(int index, String key, String title, String value, String styleType, String[] selectItems,
            CallbackListener callbackListener) {
        this.index = index;
        this.type = TYPE_SELECT;
        this.styleType = styleType;
        this.key = key;
        this.title = title;
        this.value = value;
        this.selectItems = selectItems;
        this.callbackListener = callbackListener;
    }
    
    public DetailItem(int index, String key, String title, String value, String[] selectItems,
            CallbackListener callbackListener, ValidateHandler validateHandler) {
        this.index = index;
        this.type = TYPE_SELECT;
        this.key = key;
        this.title = title;
        this.value = value;
        this.selectItems = selectItems;
        this.callbackListener = callbackListener;
        this.validateHandler = validateHandler;
    }
    
    public DetailItem(int index, String key, String title, String value, String styleType, String[] selectItems,
            CallbackListener callbackListener, ValidateHandler validateHandler) {
        this.index = index;
        this.type = TYPE_SELECT;
        this.styleType = styleType;
        this.key = key;
        this.title = title;
        this.value = value;
        this.selectItems = selectItems;
        this.callbackListener = callbackListener;
        this.validateHandler = validateHandler;
    }

    /**
     * Only the index is set. Everything else keeps its default (null, false or 0) until a setter
     * is called.
     */
    public DetailItem(int index) {
		super();
		this.index = index;
	}
    /**
     * Constructor for icon rows. The text passed as title is stored in value, while type and title
     * stay null.
     */
    public DetailItem(int index, String key, int resourseId, String title, boolean isShowArrow, CallbackListener callbackListener) {
        this.index = index;
        this.key = key;
        this.resourseId = resourseId;
        this.value = title;
        this.isShowArrow = isShowArrow;
        this.callbackListener = callbackListener;
    }

	public String getKey() {
        return key;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the last stored value. Call the view's getValue first if the user may have typed
     * since then.
     */
    public String getValue() {
        return value;
    }

    /**
     * Changes only the model. What is shown on screen follows only when the view's setValue is
     * used instead.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public DetailItemView getView() {
        return view;
    }

    public void setView(DetailItemView view) {
        this.view = view;
    }

    public String[] getSelectItems() {
        return selectItems;
    }

    public void setSelectItems(String[] selectItems) {
        this.selectItems = selectItems;
    }

    public CallbackListener getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public String getToastString() {
        return toastString;
    }

    public void setToastString(String toastString) {
        this.toastString = toastString;
    }
    
    public ValidateHandler getValidateHandler() {
        return validateHandler;
    }

    public void setValidateHandler(ValidateHandler validateHandler) {
        this.validateHandler = validateHandler;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    
    public String getStyleType() {
    	return this.styleType;
    }
    
    public void setStyleType(String styleType) {
    	this.styleType = styleType;
    }

	public int getResourseId(){
		return this.resourseId;
	}
	
	public void setResourseId(int resourseId){
		this.resourseId = resourseId;
	}

	public boolean isShowArrow() {
		return isShowArrow;
	}

	public void setShowArrow(boolean isShowArrow) {
		this.isShowArrow = isShowArrow;
	}
}
