package mm.purchasesdk;

import java.util.HashMap;

/**
 * One purchase request of the SDK. It travels as the obj of every request and reply message and
 * carries the result code and result data once a step has finished.
 */
public class PurchaseRequest {

    private int resultCode;

    private HashMap resultData;

    public PurchaseRequest() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultData(HashMap resultData) {
        this.resultData = resultData;
    }
}
