// 奇门遁甲 of mmCal: the 时家奇门 chart (转盘, 拆补法) of a moment in China Standard Time.
// Palaces are numbered 1–9 by the Luoshu: 坎1 坤2 震3 巽4 中5 乾6 兑7 艮8 离9.
// Stems are numbered 0–9 (甲 … 癸), branches 0–11 (子 … 亥).
#include <jni.h>
#include <string>
#include "calendar.h"
#include "jni_util.h"

namespace {

// One palace: the fields of com.syrolia.mcalendar.Qimen9Gong.
struct QmGong {
    std::string shen, xing, men, tianpan, dipan, angan, yingan;
    int xingPo = 0, menPo = 0, rumu = 0, tianpanRed = 0, dipanRed = 0, jixing = 0;
};

// The chart: the fields of com.syrolia.mcalendar.QimenResult, gong[] in kOrder.
struct QmResult {
    int index36 = 0, bYangju = 0, numJu = 0, futou1Index = 0, futou2Index = 0, maxing = 0;
    int kongwang1Index = 0, kongwang2Index = 0;
    std::string futou1, futou2, kongwang1, kongwang2, zhishimen, zhifu;
    QmGong gong[9];
};

// Palace number of each entry of qimen9Gong: 离 巽 震 艮 坤 兑 乾 坎 中.
const int kOrder[9] = {9, 4, 3, 8, 2, 7, 6, 1, 5};
const char *const kGongName[10] = {"", "坎一宫", "坤二宫", "震三宫", "巽四宫",
                                   "中五宫", "乾六宫", "兑七宫", "艮八宫", "离九宫"};
// The outer palaces clockwise on the screen (south at the top), and each one's place in it.
const int kRing[8] = {1, 8, 3, 4, 9, 2, 7, 6};
const int kRingPos[10] = {-1, 0, 5, 2, 3, -1, 7, 6, 1, 4};
// Stars and doors by home palace.
const char *const kStar[10] = {"", "天蓬", "天芮", "天冲", "天辅", "天禽",
                               "天心", "天柱", "天任", "天英"};
const char *const kDoor[10] = {"", "休门", "死门", "伤门", "杜门", "", "开门", "惊门", "生门", "景门"};
const char *const kShen[8] = {"符", "蛇", "阴", "合", "虎", "玄", "地", "天"};
// The 地盘 sequence: 戊 己 庚 辛 壬 癸 丁 丙 乙.
const int kYi[9] = {4, 5, 6, 7, 8, 9, 3, 2, 1};
// Elements 0 木 1 火 2 土 3 金 4 水; a overcomes b when b == (a + 2) % 5.
const int kGongElem[10] = {0, 4, 2, 0, 0, 2, 3, 3, 2, 1};
const int kTomb[5] = {2, 6, 6, 8, 4};                            // 墓 palace by element
const int kJixing[10] = {0, 0, 0, 0, 3, 2, 8, 9, 4, 4};          // 六仪击刑 palace by stem
// 驿马 by branch % 4 (申子辰, 巳酉丑, 寅午戌, 亥卯未): its palace and its branch.
const int kMaPalace[4] = {8, 6, 2, 4}, kMaZhi[4] = {2, 11, 8, 5};
const int kGongZhi[12] = {1, 8, 8, 3, 4, 4, 9, 2, 2, 7, 6, 6};  // palace of each branch

int stemElem(int stem) { return stem / 2; }
bool overcomes(int a, int b) { return b == (a + 2) % 5; }
// Palace number wrapped into 1–9.
int wrap9(int p) { return ((p - 1) % 9 + 9) % 9 + 1; }
// Palace 5 lodges in 坤2.
int outer(int p) { return p == 5 ? 2 : p; }
// The stem of 干支 i, 甲 replaced by its 旬首's 仪.
int stemOrYi(int i) { return i % 10 == 0 ? 4 + i / 10 : i % 10; }

// Index 0–23 (0 小寒 … 23 冬至) of the latest solar term whose moment is not after `date`.
int currentTerm(const CalDate &date) {
    long long now = calSeconds(date);
    for (int y = date.yearGongli; y >= date.yearGongli - 1; y--)
        for (int i = 23; i >= 0; i--)
            if (calTermSec(y, i) <= now) return i;
    return 23;
}

// 局 of each term (0 小寒 … 23 冬至) for 上 中 下元.
const char *const kJu[24] = {"285", "396", "852", "963", "174", "396", "417", "528",
                             "417", "528", "639", "936", "825", "714", "258", "147",
                             "936", "714", "693", "582", "693", "582", "471", "174"};

// The chart of the moment's Gregorian date and time; ju != 0 forces 阳 ju (> 0) or 阴 -ju (< 0).
QmResult qimenCalc(const CalDate &when, int ju) {
    QmResult r;
    CalDate d = calGetCHNDate(when.yearGongli, when.monthGongli, when.dayGongli,
                              when.hour, when.min, when.sec);
    int day = calGanzhiIndex(d.dayGanzhi), hour = calGanzhiIndex(d.hourGanzhi);
    // The 子 hour from 23:00 counts in the next day, as its stem does.
    if (d.hour == 23) day = (day + 1) % 60;

    // 符头 and 元: 0 上 (子午卯酉), 2 中 (寅申巳亥), 1 下 (辰戌丑未).
    int futou = day - day % 5, yuan = futou % 12 % 3;
    r.futou1Index = futou;
    r.futou1 = calGanzhi(futou);
    if (ju == 0) {
        int term = currentTerm(d);
        r.bYangju = term == 23 || term < 11;
        r.numJu = kJu[term][yuan == 0 ? 0 : yuan == 2 ? 1 : 2] - '0';
    } else {
        r.bYangju = ju > 0;
        r.numJu = ju > 0 ? ju : -ju;
    }
    if (r.numJu < 1 || r.numJu > 9) r.numJu = 1;
    int dir = r.bYangju ? 1 : -1;

    // 地盘: stem of each palace, and palace of each stem.
    int di[10] = {}, pos[10] = {};
    for (int i = 0; i < 9; i++) {
        int p = wrap9(r.numJu + dir * i);
        di[p] = kYi[i];
        pos[kYi[i]] = p;
    }
    auto diText = [&](int p) {  // 坤2 shows 中5's stem after its own
        std::string s = kGan[di[p]];
        return p == 2 ? s + kGan[di[5]] : s;
    };

    // 旬首, 值符 and 值使.
    int xun = hour - hour % 10, hourStem = stemOrYi(hour), dayStem = stemOrYi(day);
    r.futou2Index = xun;
    r.futou2 = calGanzhi(xun);
    int yiPos = pos[4 + xun / 10], home = outer(yiPos);
    r.zhifu = kStar[home];
    r.zhishimen = kDoor[home];
    int starAt = outer(pos[hourStem]);
    int doorAt = outer(wrap9(yiPos + dir * (hour - xun)));
    int starShift = kRingPos[starAt] - kRingPos[home];
    int doorShift = kRingPos[doorAt] - kRingPos[home];

    // 暗干: the hour stem on the 值使's palace, then the 地盘 sequence onward.
    int an[10] = {}, start = 0;
    while (kYi[start] != hourStem) start++;
    for (int i = 0; i < 9; i++) an[wrap9(doorAt + dir * i)] = kYi[(start + i) % 9];

    r.kongwang1Index = (xun + 10) % 12;
    r.kongwang2Index = (xun + 11) % 12;
    r.kongwang1 = kZhi[r.kongwang1Index];
    r.kongwang2 = kZhi[r.kongwang2Index];
    r.maxing = kMaPalace[hour % 12 % 4];

    for (int k = 0; k < 9; k++) {
        int p = kOrder[k];
        QmGong &g = r.gong[k];
        g.dipan = diText(p);
        g.dipanRed = di[p] == dayStem || di[p] == hourStem ||
                     (p == 2 && (di[5] == dayStem || di[5] == hourStem));
        g.angan = kGan[an[p]];
        if (p == 2) g.angan += kGan[an[5]];
        if (p == 5) continue;  // 中5 has no star, door or spirit of its own
        int pp = kRingPos[p];
        int sh = kRing[(pp - starShift + 16) % 8], dh = kRing[(pp - doorShift + 16) % 8];
        g.xing = kStar[sh];
        g.men = kDoor[dh];
        g.shen = kShen[((pp - kRingPos[starAt]) * dir + 16) % 8];
        g.yingan = diText(dh);
        g.tianpan = diText(sh);
        g.xingPo = overcomes(kGongElem[sh], kGongElem[p]);
        g.menPo = overcomes(kGongElem[dh], kGongElem[p]);
        int stems[2] = {di[sh], sh == 2 ? di[5] : -1};
        for (int s : stems) {
            if (s < 0) continue;
            if (kTomb[stemElem(s)] == p) g.rumu = 1;
            if (kJixing[s] == p) g.jixing = 1;
            if (s == dayStem || s == hourStem) g.tianpanRed = 1;
        }
    }
    return r;
}

// The popup text of qimen9Gong[k].
std::string qimenGongText(const QmResult &r, int k) {
    if (k < 0 || k > 8) return "";
    int p = kOrder[k];
    const QmGong &g = r.gong[k];
    std::string s = kGongName[p];
    auto line = [&](const char *label, const std::string &v) {
        if (!v.empty()) s += std::string("\n") + label + "：" + v;
    };
    line("八神", g.shen);
    line("九星", g.xing == "天芮" ? g.xing + "（天禽寄）" : g.xing);
    line("八门", g.men);
    line("天盘", g.tianpan);
    line("地盘", g.dipan);
    line("暗干", g.angan);
    line("隐干", g.yingan);
    std::string flags;
    const char *names[4] = {"门迫", "星迫", "入墓", "击刑"};
    int set[4] = {g.menPo, g.xingPo, g.rumu, g.jixing};
    for (int i = 0; i < 4; i++)
        if (set[i]) flags += (flags.empty() ? "" : "、") + std::string(names[i]);
    line("格局", flags);
    std::string kong;
    for (int z : {r.kongwang1Index, r.kongwang2Index})
        if (z >= 0 && z < 12 && kGongZhi[z] == p) kong += kZhi[z];
    line("空亡", kong);
    for (int i = 0; i < 4; i++)
        if (r.maxing == p && kMaPalace[i] == p) line("马星", kZhi[kMaZhi[i]]);
    return s;
}

// The Java objects and the structs.
const char *const kGongStr[7] = {"shen", "xing", "men", "tianpan", "dipan", "angan", "yingan"};
const char *const kGongInt[6] = {"xingPo", "menPo", "rumu", "tianpanRed", "dipanRed", "jixing"};
const char *const kArraySig = "[Lcom/syrolia/mcalendar/Qimen9Gong;";

std::string *gongStr(QmGong &g, int i) {
    std::string *f[7] = {&g.shen, &g.xing, &g.men, &g.tianpan, &g.dipan, &g.angan, &g.yingan};
    return f[i];
}
int *gongInt(QmGong &g, int i) {
    int *f[6] = {&g.xingPo, &g.menPo, &g.rumu, &g.tianpanRed, &g.dipanRed, &g.jixing};
    return f[i];
}

const char *const kResInt[8] = {"index36", "bYangju", "numJu", "futou1Index", "futou2Index",
                                "maxing", "kongwang1Index", "kongwang2Index"};
const char *const kResStr[6] = {"futou1", "futou2", "kongwang1", "kongwang2", "zhishimen", "zhifu"};
int *resInt(QmResult &r, int i) {
    int *f[8] = {&r.index36, &r.bYangju, &r.numJu, &r.futou1Index, &r.futou2Index,
                 &r.maxing, &r.kongwang1Index, &r.kongwang2Index};
    return f[i];
}
std::string *resStr(QmResult &r, int i) {
    std::string *f[6] = {&r.futou1, &r.futou2, &r.kongwang1, &r.kongwang2, &r.zhishimen, &r.zhifu};
    return f[i];
}

jobject toJava(JNIEnv *env, QmResult &r) {
    jobject obj = jniNew(env, "com/syrolia/mcalendar/QimenResult");
    for (int i = 0; i < 8; i++) jniSetInt(env, obj, kResInt[i], *resInt(r, i));
    for (int i = 0; i < 6; i++) jniSetString(env, obj, kResStr[i], *resStr(r, i));
    jclass gcls = env->FindClass("com/syrolia/mcalendar/Qimen9Gong");
    jobjectArray arr = env->NewObjectArray(9, gcls, nullptr);
    for (int k = 0; k < 9; k++) {
        jobject g = jniNew(env, "com/syrolia/mcalendar/Qimen9Gong");
        for (int i = 0; i < 7; i++) jniSetString(env, g, kGongStr[i], *gongStr(r.gong[k], i));
        for (int i = 0; i < 6; i++) jniSetInt(env, g, kGongInt[i], *gongInt(r.gong[k], i));
        env->SetObjectArrayElement(arr, k, g);
        env->DeleteLocalRef(g);
    }
    jclass cls = env->GetObjectClass(obj);
    env->SetObjectField(obj, env->GetFieldID(cls, "qimen9Gong", kArraySig), arr);
    env->DeleteLocalRef(cls);
    env->DeleteLocalRef(arr);
    env->DeleteLocalRef(gcls);
    return obj;
}

QmResult fromJava(JNIEnv *env, jobject obj) {
    QmResult r;
    for (int i = 0; i < 8; i++) *resInt(r, i) = jniGetInt(env, obj, kResInt[i]);
    for (int i = 0; i < 6; i++) *resStr(r, i) = jniGetString(env, obj, kResStr[i]);
    jclass cls = env->GetObjectClass(obj);
    auto arr = (jobjectArray) env->GetObjectField(obj, env->GetFieldID(cls, "qimen9Gong", kArraySig));
    env->DeleteLocalRef(cls);
    if (arr == nullptr) return r;
    int n = env->GetArrayLength(arr);
    for (int k = 0; k < 9 && k < n; k++) {
        jobject g = env->GetObjectArrayElement(arr, k);
        if (g == nullptr) continue;
        for (int i = 0; i < 7; i++) *gongStr(r.gong[k], i) = jniGetString(env, g, kGongStr[i]);
        for (int i = 0; i < 6; i++) *gongInt(r.gong[k], i) = jniGetInt(env, g, kGongInt[i]);
        env->DeleteLocalRef(g);
    }
    env->DeleteLocalRef(arr);
    return r;
}

} // namespace

extern "C" JNIEXPORT jobject JNICALL
Java_com_syrolia_mcalendar_MainActivity_CalcQimenResult(JNIEnv *env, jobject, jobject chnDate) {
    if (chnDate == nullptr) return nullptr;
    QmResult r = qimenCalc(calReadCHNDate(env, chnDate), 0);
    return toJava(env, r);
}

extern "C" JNIEXPORT jobject JNICALL
Java_com_syrolia_mcalendar_MainActivity_CalcQimenResultByJu(JNIEnv *env, jobject, jobject chnDate,
                                                            jint ju) {
    if (chnDate == nullptr) return nullptr;
    if (ju < -9 || ju > 9) ju = 0;  // out of range: the automatic 局
    QmResult r = qimenCalc(calReadCHNDate(env, chnDate), ju);
    return toJava(env, r);
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_syrolia_mcalendar_MainActivity_GetQimenGongText(JNIEnv *env, jobject, jobject result,
                                                         jint gong) {
    if (result == nullptr) return env->NewStringUTF("");
    return env->NewStringUTF(qimenGongText(fromJava(env, result), gong).c_str());
}
