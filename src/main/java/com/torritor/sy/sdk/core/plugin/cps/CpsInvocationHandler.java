/*
 * Routes calls made through a dynamic proxy to a CpsFactory, using annotations on the factory's
 * own class and methods to decide when and how each call reaches the factory. Methods marked
 * CheckReport either run at once or wait until a channel check answers through a listener. A
 * listener answer can also mark the handler initialised and release calls queued while checks were
 * pending. All other methods are passed straight through. When the factory method also carries
 * SdkLog, an AD report is built from its arguments and sent through the factory after that
 * routing.
 */
package com.torritor.sy.sdk.core.plugin.cps;

import android.util.Log;

import com.torritor.auto.service.channel.Cps;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.http.entity.AdReportCheckMessage;
import com.torritor.sy.sdk.core.plugin.CpsFactory;
import com.torritor.sy.sdk.core.plugin.PluginUtil;
import com.torritor.sy.sdk.core.utils.MapUtil;
import com.torritor.sy.sdk.core.utils.Utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * cps media 回调代理
 */
public class CpsInvocationHandler implements InvocationHandler {

    public static final String TAG = "sy-cps";
    private final CpsFactory cpsFactory;
    /**
     * Set only inside a check callback whose method carries an active SdkLog, and read by
     * unchecked calls. Volatile so a write made in the callback is seen by calls on other threads.
     */
    private volatile boolean isInit = false; //是否已经初始化
    /**
     * Raised before each channel check and lowered when its listener fires. Zero means no answer
     * is outstanding that could still set isInit.
     */
    private final AtomicInteger reportRequesting = new AtomicInteger(); //进行中的检查数
    /**
     * Unchecked calls that arrived before initialisation; drained, in arrival order, by the next
     * check callback.
     */
    private ConcurrentLinkedQueue<Runnable> invokeQueue = new ConcurrentLinkedQueue<>();

    public CpsInvocationHandler(CpsFactory cpsFactory) {
        this.cpsFactory = cpsFactory;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        Class<? extends CpsFactory> factoryClass = cpsFactory.getClass();
        // The Cps annotation is read from the factory implementation on every call. It supplies
        // the channel used for checks and the channel type used for AD logging.
        Cps cps = factoryClass.getAnnotation(Cps.class);

        int channelCheckType = cps.checkReportChannel();
        int channelType = cps.sdkLogChannelType();

        // Annotations sit on the factory's public method with the same name and parameter types,
        // not on the proxied interface method. getMethod throws NoSuchMethodException when no such
        // method exists.
        Method factoryMethod = factoryClass.getMethod(method.getName(), method.getParameterTypes());
        CheckReport checkReport = factoryMethod.getAnnotation(CheckReport.class);
        SdkLog sdkLog = factoryMethod.getAnnotation(SdkLog.class);
        MoneyType moneyTypeAnn = factoryMethod.getAnnotation(MoneyType.class);
        // Without MoneyType the media is assumed to take prices in fen.
        final MoneyType.Type rmbType = moneyTypeAnn != null ? moneyTypeAnn.value() : MoneyType.Type.RMB_FENG;
        // Stays null for CheckReport methods, because their real call may run later inside a
        // callback.
        Object result = null;
        if (checkReport != null) {
            CheckReport.ReportType reportType = checkReport.value();
            int type = reportType.getValue();

            BigDecimal price = BigDecimal.ZERO;
            String orderSn = "null";
            // Price and order number come from the first CpsPaySuccessInfo argument. A null price
            // counts as zero, and the order number stays the text "null" when no such argument
            // exists.
            for (Object arg : args) {
                if (arg instanceof CpsPaySuccessInfo) {
                    CpsPaySuccessInfo paySuccessInfo = (CpsPaySuccessInfo) arg;
                    price = paySuccessInfo.getPrice() != null ? paySuccessInfo.getPrice() : BigDecimal.ZERO;
                    orderSn = paySuccessInfo.getOrderSn();
                    break;
                }
            }

            try {
                // A report type whose value is -1 needs no channel check and is always invoked
                // with a zero-price message.
                if (type == -1) {
                    //直接调用 无需检查
                    if (isInit) {
                        AdReportCheckMessage checkMessage = new AdReportCheckMessage();
                        checkMessage.setCanReport(1).setPrice(BigDecimal.ZERO);
                        cpsInvoke(method, args, checkMessage, rmbType);
                    } else {
                        //还未完成初始化
                        if (reportRequesting.get() == 0) {
                            Log.d(TAG, String.format("invoke(%s): 上报初始化失败", method.getName()));
                        } else {
                            Log.d(TAG, String.format("invoke(%s): 等待初始化成功", method.getName()));
                            //添加到队列
                            invokeQueue.add(() -> {
                                Log.d(TAG, String.format("invoke(%s): 初始化成功去执行", method.getName()));
                                AdReportCheckMessage checkMessage = new AdReportCheckMessage();
                                checkMessage.setCanReport(1).setPrice(BigDecimal.ZERO);
                                cpsInvoke(method, args, checkMessage, rmbType);
                            });
                        }
                    }
                } else {
                    //需要检查的上报类型

                    //将分转换成 元
                    final BigDecimal yuanPrice = price.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
                    // This is counted before the request so that type -1 calls arriving meanwhile
                    // are queued instead of dropped, until every pending check has called back.
                    reportRequesting.incrementAndGet();
                    // The factory answers asynchronously through the listener. Its message decides
                    // whether the price passed to the media is replaced.
                    cpsFactory.checkChannelReport(channelCheckType, reportType, yuanPrice, orderSn, new AbstractCpsFactory.ReportListener() {
                        @Override
                        public void report(AdReportCheckMessage adReportCheckMessage) {

                            // Decremented first, so the counter stays accurate even if the invoke
                            // below fails.
                            reportRequesting.decrementAndGet();
                            if (sdkLog != null && sdkLog.active()) {
                                Log.d(TAG, "init access ");
                                isInit = true;
                            }

                            // The checked call itself runs before any queued unchecked calls are
                            // released.
                            cpsInvoke(method, args, adReportCheckMessage, rmbType);

                            if (!invokeQueue.isEmpty()) {
                                Log.d(TAG, "invoke: 初始化成功 有等待事件，去执行 ");
                                try {
                                    Runnable queued;
                                    // Each queued task is removed before it runs, and its
                                    // exception is only logged so later tasks still run.
                                    while ((queued = invokeQueue.poll()) != null) {
                                        try {
                                            queued.run();
                                        } catch (Exception e) {
                                            Log.w(TAG, "invoke: ", e);
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Non-checked methods run synchronously, and their return value is what the proxy
                // caller gets.
                result = makeMethodInvoke(method, args);
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Reporting happens right after the branch above, so for a checked method it can precede
        // the real media call made in the callback.
        if (sdkLog != null) {
            //sdkLog 上报

            int type = sdkLog.value();
            Map<String, String> params = new HashMap<>();
            Report report = null;
            CpsLoginSuccess cpsLoginSuccess = null;
            CpsRegisterSuccess cpsRegisterSuccess = null;
            CpsPaySuccessInfo cpsPaySuccessInfo = null;
            RoleMessage roleMessage = null;
            String orderSn = "null";

            // The loop stops at the first argument of any of the five recognised types, so at most
            // one of them is filled.
            for (Object arg : args) {
                if (arg instanceof CpsLoginSuccess) {
                    cpsLoginSuccess = (CpsLoginSuccess) arg;
                    break;
                }
                if (arg instanceof CpsRegisterSuccess) {
                    cpsRegisterSuccess = (CpsRegisterSuccess) arg;
                    break;
                }
                if (arg instanceof CpsPaySuccessInfo) {
                    // Works on a stream copy, so the price conversion below never touches the
                    // argument a pending callback will use.
                    cpsPaySuccessInfo = Utils.cloneByStream((CpsPaySuccessInfo) arg);
                    BigDecimal price = cpsPaySuccessInfo.getPrice();
                    orderSn = cpsPaySuccessInfo.getOrderSn();
                    if (rmbType == MoneyType.Type.RMB_YUAN) {
                        if (price != null) {
                            // Here a copy is changed, so the caller's object stays in fen for a
                            // check callback that runs later. The converted yuan value is what
                            // getContent and reportAd then see. Example: 500 becomes 5.0000.
                            cpsPaySuccessInfo.setPrice(price.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
                            Log.d(TAG, "sdk/log 修改金额为元 " + cpsPaySuccessInfo.getPrice());
                        } else {
                            cpsPaySuccessInfo.setPrice(BigDecimal.ZERO);
                            Log.e(TAG, "上报金额 null 异常 ");
                        }

                    }
                    // sy_pay_msg records the unit label, the value handed to getContent, and the
                    // price read from the argument.
                    params.put("sy_pay_msg", SyGlobalUtils.syUtil().toJson(
                            MapUtil.builder()
                                    .put("type", rmbType == MoneyType.Type.RMB_YUAN ? "元:" : "分")
                                    .put("value", String.valueOf(cpsPaySuccessInfo.getPrice()))
                                    .put("original_fen", String.valueOf(price))
                                    .build()
                    ));
                    break;
                }
                if (arg instanceof Report) {
                    report = (Report) arg;
                    break;
                }

                if (arg instanceof RoleMessage) {
                    roleMessage = (RoleMessage) arg;
                    break;
                }
            }

            try {
                // A failing getContent is only logged, and the report still goes out with whatever
                // params already holds.
                Map<String, String> content = cpsFactory.getContent(type, cpsLoginSuccess, cpsRegisterSuccess, cpsPaySuccessInfo, report, roleMessage);
                params.putAll(content);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A value of -1 is resolved by finding the reportType pair whose report equals the
            // Report argument. Without a Report argument or a matching pair the method returns
            // without reporting.
            if (type == -1) {
                //第三方需要定制化上报AD
                SdkLog.ReportType[] reportTypes = sdkLog.reportType();
                if (report != null) {
                    for (SdkLog.ReportType reportType : reportTypes) {
                        if (report == reportType.report()) {
                            type = reportType.type();
                            Log.d(cpsFactory.tag(), "(sdk/log)角色行为 " + type + " 上报");
                            break;
                        }
                    }
                }

                if (type == -1) {
                    return result;
                }
            }
            Log.d(cpsFactory.tag(), String.format("AD上报: channelType:%d type:%d orderSn:%s method:%s",
                    channelType, sdkLog.value(), orderSn, method.getName()));
            // type here is the resolved value, while the log line above prints the annotation's
            // raw value.
            cpsFactory.reportAd(type, channelType, orderSn, params, sdkLog);
        }
        return result;
    }

    private Object makeMethodInvoke(Method method, Object[] args) throws InvocationTargetException, IllegalAccessException {
        // Runs the given method against cpsFactory as its target through PluginUtil.
        return PluginUtil.makeMethodInvoke(cpsFactory, method, args);
    }

    /**
     * 使用 cpsFactory 代理后的请求
     *
     * @param method 实际调用的方法 由 交给第三方SDK做真实请求方法
     * @param args   其中包含 CpsPaySuccessInfo 等 附加其他参数
     */
    private void cpsInvoke(Method method, Object[] args, AdReportCheckMessage adReportCheckMessage, MoneyType.Type moneyType) {
        try {
            BigDecimal priceNew = adReportCheckMessage.getPrice();
            // A positive check price is treated as yuan: for a fen media it is multiplied by 100,
            // so 5.0000 becomes 500.0000. Otherwise the price is left as is.
            if (priceNew != null && priceNew.doubleValue() > 0) {
                args = argsFindPayBeanAndReplace(args, o -> {
                    //回调修改币种 分则新计算
                    o.setPrice(moneyType == MoneyType.Type.RMB_FENG ? priceNew.multiply(BigDecimal.valueOf(100)) : priceNew);
                    return o;
                });
            } else {
                // A null or zero check price, which is always the case for unchecked calls, keeps
                // the argument's own price. Only a yuan media gets it divided, so 250 fen becomes
                // 2.5000.
                if (moneyType == MoneyType.Type.RMB_YUAN) {
                    args = argsFindPayBeanAndReplace(args, o -> {
                        BigDecimal price = o.getPrice();
                        if (price != null) {
                            o.setPrice(price.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
                            Log.d(TAG, "渠道方要求 修改金额为元 " + price);
                        } else {
                            o.setPrice(BigDecimal.ZERO);
                            Log.e(TAG, "上报金额 null 异常 ");
                        }
                        return o;
                    });
                }
            }

            Log.d(cpsFactory.tag(), "report media " + method.getName());
            // The call uses the rebuilt array, so the caller's args array and objects stay
            // unchanged.
            makeMethodInvoke(method, args);
        } catch (InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private Object[] argsFindPayBeanAndReplace(Object[] args, OnFindPaySuccessInfoBean modifyListener) {
        // Returns a new array in which only the first CpsPaySuccessInfo is swapped for a deep copy
        // passed through the listener. Without such an argument it is a plain element-by-element
        // copy.
        Object[] newArgs = new Object[args.length];
        for (int a = 0; a < args.length; a++) {
            Object o = args[a];
            if (!(o instanceof CpsPaySuccessInfo)) {
                newArgs[a] = o;
                continue;
            }
            //深拷贝
            CpsPaySuccessInfo deepCopy = Utils.cloneByStream((CpsPaySuccessInfo) o);
            Object result = modifyListener.find(deepCopy);
            if (result != null) {
                newArgs[a] = result;
            } else {
                newArgs[a] = deepCopy;
            }
            // 其余参数原样保留
            System.arraycopy(args, a + 1, newArgs, a + 1, args.length - a - 1);
            break;
        }
        return newArgs;
    }


    /**
     * Receives the deep copy. A non-null return takes its place in the array, while null keeps the
     * copy, including any changes made to it.
     */
    public interface OnFindPaySuccessInfoBean {
        Object find(CpsPaySuccessInfo cpsPaySuccessInfo);
    }
}
