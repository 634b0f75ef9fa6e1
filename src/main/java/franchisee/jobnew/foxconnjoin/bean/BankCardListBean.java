package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//{result:[
//{  bankName :开户行,
//        id:主键id,
//        number:银行卡号,
//        type:银行卡类型（01:微信，02:支付宝，03:银行卡）,
//       imgPath:图标
//        }],
//        }

public class BankCardListBean implements Serializable {
    /**
     * Wrapper for the result array of bank cards.
     */
    public ArrayList<BankCardInfoBean> result;
}
