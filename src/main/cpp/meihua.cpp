// 梅花易数 of mmCal: casting a hexagram from numbers or text, its derived hexagrams,
// the 体用 verdict, and the names and judgments (卦辞) of the 64 hexagrams.
// Trigrams are numbered 1–8: 乾兑离震巽坎艮坤 (天泽火雷风水山地).
#include <jni.h>
#include <string>
#include "jni_util.h"

namespace {

// Fields of com.syrolia.mcalendar.MeihuaResult, in the order of MhResult::v.
const char *const kFields[12] = {"benGua1", "benGua2", "huGua1", "huGua2", "bianGua1",
                                 "bianGua2", "cuoGua1", "cuoGua2", "zongGua1", "zongGua2",
                                 "changeYao", "bGood"};

// All zero is a rejection.
struct MhResult {
    int v[12] = {};
};

// Lines of each trigram as bits, bit 0 the bottom line, 1 for yang.
const int kBits[9] = {0, 7, 3, 5, 1, 6, 2, 4, 0};
// Element of each trigram: 0 metal, 1 water, 2 wood, 3 fire, 4 earth (each generates the next).
const int kElement[9] = {0, 0, 0, 3, 2, 2, 1, 4, 4};
const char *const kImage[9] = {"", "天", "泽", "火", "雷", "风", "水", "山", "地"};

// Trigram number 1–8 of a 3-bit line pattern.
int trigramOf(int bits) {
    for (int i = 1; i <= 8; i++)
        if (kBits[i] == bits) return i;
    return 0;
}

// Splits a 6-bit hexagram (upper trigram in bits 3–5) into fields v[i], v[i + 1].
void setGua(MhResult &r, int i, int hex) {
    r.v[i] = trigramOf(hex >> 3 & 7);
    r.v[i + 1] = trigramOf(hex & 7);
}

// The cast from upper and lower trigram and moving line 1–6; false if out of range.
bool meihuaCore(long long upper, long long lower, long long moving, MhResult &r) {
    r = MhResult();
    if (upper < 1 || upper > 8 || lower < 1 || lower > 8 || moving < 1 || moving > 6) return false;
    int hex = kBits[upper] << 3 | kBits[lower];
    int rev = 0;  // upside down
    for (int i = 0; i < 6; i++)
        if (hex >> i & 1) rev |= 1 << (5 - i);
    setGua(r, 0, hex);
    setGua(r, 2, (hex >> 2 & 7) << 3 | (hex >> 1 & 7));  // 互: lines 3-4-5 over 2-3-4
    setGua(r, 4, hex ^ 1 << (moving - 1));               // 变
    setGua(r, 6, hex ^ 63);                              // 错
    setGua(r, 8, rev);                                   // 综
    r.v[10] = (int) moving;
    // 体 is the trigram without the moving line, 用 the one with it. Going round the
    // generating cycle from 体 to 用: 0 same, 1 体生用, 2 体克用, 3 用克体, 4 用生体.
    int ti = kElement[moving > 3 ? lower : upper], yong = kElement[moving > 3 ? upper : lower];
    r.v[11] = (yong - ti + 5) % 5 % 2 == 0;
    return true;
}

// A number's remainder with 0 counted as the full cycle.
long long cyc(long long n, int m) {
    return n % m == 0 ? m : n % m;
}

bool meihuaNumbers(long long a, long long b, MhResult &r) {
    r = MhResult();
    if (a < 0 || b < 0 || (a == 0 && b == 0)) return false;
    return meihuaCore(cyc(a, 8), cyc(b, 8), cyc(a + b, 6), r);
}

// Phone number or car plate: digits and A–Z (A = 1 … Z = 26), at least 2 characters;
// the first half (rounded down) gives the upper number, the rest the lower.
bool meihuaText(const std::string &s, MhResult &r) {
    r = MhResult();
    size_t n = s.size();
    if (n < 2) return false;
    long long sum[2] = {0, 0};
    for (size_t i = 0; i < n; i++) {
        char c = s[i];
        int v;
        if (c >= '0' && c <= '9') v = c - '0';
        else if (c >= 'A' && c <= 'Z') v = c - 'A' + 1;
        else return false;
        sum[i >= n / 2] += v;
    }
    return meihuaCore(cyc(sum[0], 8), cyc(sum[1], 8), cyc(sum[0] + sum[1], 6), r);
}

// King Wen number of each hexagram, [upper - 1][lower - 1].
const int kKingWen[8][8] = {
    {1, 10, 13, 25, 44, 6, 33, 12},   // 乾
    {43, 58, 49, 17, 28, 47, 31, 45}, // 兑
    {14, 38, 30, 21, 50, 64, 56, 35}, // 离
    {34, 54, 55, 51, 32, 40, 62, 16}, // 震
    {9, 61, 37, 42, 57, 59, 53, 20},  // 巽
    {5, 60, 63, 3, 48, 29, 39, 8},    // 坎
    {26, 41, 22, 27, 18, 4, 52, 23},  // 艮
    {11, 19, 36, 24, 46, 7, 15, 2},   // 坤
};

// Name and judgment of each hexagram in King Wen order, "名|卦辞".
const char *const kGua[64] = {
    "乾|元，亨，利，贞。",
    "坤|元，亨，利牝马之贞。君子有攸往，先迷后得主，利。西南得朋，东北丧朋。安贞，吉。",
    "屯|元，亨，利，贞。勿用有攸往，利建侯。",
    "蒙|亨。匪我求童蒙，童蒙求我。初筮告，再三渎，渎则不告。利贞。",
    "需|有孚，光亨，贞吉。利涉大川。",
    "讼|有孚，窒惕，中吉，终凶。利见大人，不利涉大川。",
    "师|贞，丈人吉，无咎。",
    "比|吉。原筮元永贞，无咎。不宁方来，后夫凶。",
    "小畜|亨。密云不雨，自我西郊。",
    "履|履虎尾，不咥人，亨。",
    "泰|小往大来，吉，亨。",
    "否|否之匪人，不利君子贞，大往小来。",
    "同人|同人于野，亨。利涉大川，利君子贞。",
    "大有|元亨。",
    "谦|亨，君子有终。",
    "豫|利建侯行师。",
    "随|元亨利贞，无咎。",
    "蛊|元亨，利涉大川。先甲三日，后甲三日。",
    "临|元亨利贞。至于八月有凶。",
    "观|盥而不荐，有孚颙若。",
    "噬嗑|亨。利用狱。",
    "贲|亨。小利有攸往。",
    "剥|不利有攸往。",
    "复|亨。出入无疾，朋来无咎。反复其道，七日来复，利有攸往。",
    "无妄|元亨利贞。其匪正有眚，不利有攸往。",
    "大畜|利贞。不家食吉，利涉大川。",
    "颐|贞吉。观颐，自求口实。",
    "大过|栋桡，利有攸往，亨。",
    "坎|习坎，有孚，维心亨，行有尚。",
    "离|利贞，亨。畜牝牛，吉。",
    "咸|亨，利贞，取女吉。",
    "恒|亨，无咎，利贞，利有攸往。",
    "遁|亨，小利贞。",
    "大壮|利贞。",
    "晋|康侯用锡马蕃庶，昼日三接。",
    "明夷|利艰贞。",
    "家人|利女贞。",
    "睽|小事吉。",
    "蹇|利西南，不利东北。利见大人，贞吉。",
    "解|利西南。无所往，其来复吉。有攸往，夙吉。",
    "损|有孚，元吉，无咎，可贞，利有攸往。曷之用？二簋可用享。",
    "益|利有攸往，利涉大川。",
    "夬|扬于王庭，孚号有厉。告自邑，不利即戎，利有攸往。",
    "姤|女壮，勿用取女。",
    "萃|亨。王假有庙，利见大人，亨，利贞。用大牲吉，利有攸往。",
    "升|元亨，用见大人，勿恤，南征吉。",
    "困|亨，贞，大人吉，无咎。有言不信。",
    "井|改邑不改井，无丧无得，往来井井。汔至，亦未繘井，羸其瓶，凶。",
    "革|己日乃孚，元亨利贞，悔亡。",
    "鼎|元吉，亨。",
    "震|亨。震来虩虩，笑言哑哑。震惊百里，不丧匕鬯。",
    "艮|艮其背，不获其身；行其庭，不见其人，无咎。",
    "渐|女归吉，利贞。",
    "归妹|征凶，无攸利。",
    "丰|亨，王假之，勿忧，宜日中。",
    "旅|小亨，旅贞吉。",
    "巽|小亨，利有攸往，利见大人。",
    "兑|亨，利贞。",
    "涣|亨。王假有庙，利涉大川，利贞。",
    "节|亨。苦节不可贞。",
    "中孚|豚鱼吉，利涉大川，利贞。",
    "小过|亨，利贞。可小事，不可大事。飞鸟遗之音，不宜上，宜下，大吉。",
    "既济|亨小，利贞。初吉终乱。",
    "未济|亨。小狐汔济，濡其尾，无攸利。",
};

bool validPair(int upper, int lower) {
    return upper >= 1 && upper <= 8 && lower >= 1 && lower <= 8;
}

// The hexagram's own name, e.g. "履"; "" if out of range.
std::string guaName(int upper, int lower) {
    if (!validPair(upper, lower)) return "";
    std::string s = kGua[kKingWen[upper - 1][lower - 1] - 1];
    return s.substr(0, s.find('|'));
}

// "乾为天" for a doubled trigram, else the name alone ("履"); the page adds the images.
std::string gua64Name(int upper, int lower) {
    if (!validPair(upper, lower)) return "";
    if (upper == lower) return guaName(upper, lower) + "为" + kImage[upper];
    return guaName(upper, lower);
}

// 1–99 in Chinese numerals.
std::string chineseNumber(int n) {
    static const char *const d[10] = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    if (n < 10) return d[n];
    return std::string(n >= 20 ? d[n / 10] : "") + "十" + d[n % 10];
}

// "第十卦 天泽履\n履：履虎尾，不咥人，亨。" ("第一卦 乾为天\n乾：…" when doubled); "" if out of range.
std::string gua64Text(int upper, int lower) {
    if (!validPair(upper, lower)) return "";
    int k = kKingWen[upper - 1][lower - 1];
    std::string s = kGua[k - 1];
    size_t bar = s.find('|');
    std::string full = upper == lower ? gua64Name(upper, lower)
                                      : std::string(kImage[upper]) + kImage[lower] + s.substr(0, bar);
    return "第" + chineseNumber(k) + "卦 " + full + "\n" + s.substr(0, bar) + "：" + s.substr(bar + 1);
}

jobject toJava(JNIEnv *env, const MhResult &r) {
    jobject obj = jniNew(env, "com/syrolia/mcalendar/MeihuaResult");
    for (int i = 0; i < 12; i++) jniSetInt(env, obj, kFields[i], r.v[i]);
    return obj;
}

} // namespace

extern "C" JNIEXPORT jobject JNICALL
Java_com_syrolia_mcalendar_MainActivity_CalcMeihua(JNIEnv *env, jobject, jstring text) {
    MhResult r;
    if (text != nullptr) {
        const char *chars = env->GetStringUTFChars(text, nullptr);
        if (chars != nullptr) {
            meihuaText(chars, r);
            env->ReleaseStringUTFChars(text, chars);
        }
    }
    return toJava(env, r);
}

extern "C" JNIEXPORT jobject JNICALL
Java_com_syrolia_mcalendar_MainActivity_CalcMeihua2Num(JNIEnv *env, jobject, jint a, jint b) {
    MhResult r;
    meihuaNumbers(a, b, r);
    return toJava(env, r);
}

extern "C" JNIEXPORT jobject JNICALL
Java_com_syrolia_mcalendar_MainActivity_CalcMeihuaCore(JNIEnv *env, jobject, jint upper,
                                                       jint lower, jint moving) {
    MhResult r;
    meihuaCore(upper, lower, moving, r);
    return toJava(env, r);
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_syrolia_mcalendar_MainActivity_GetGua64Name(JNIEnv *env, jobject, jint upper, jint lower) {
    return env->NewStringUTF(gua64Name(upper, lower).c_str());
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_syrolia_mcalendar_MainActivity_GetGua64Text(JNIEnv *env, jobject, jint upper, jint lower) {
    return env->NewStringUTF(gua64Text(upper, lower).c_str());
}
