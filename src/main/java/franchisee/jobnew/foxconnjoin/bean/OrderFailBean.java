package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//"errInfos": [
//    {"orderAmount":"2000"}
//]

public class OrderFailBean implements Serializable{
}
