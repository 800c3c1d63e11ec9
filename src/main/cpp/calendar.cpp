// The calendar of mmCal. The sun: Earth's truncated VSOP87 series (as Meeus gives them) with
// nutation, aberration and the FK5 correction; new moons: Meeus' series (Astronomical
// Algorithms, ch. 49); ΔT: the Espenak–Meeus polynomials. Times are CST (UTC+8).
#include "calendar.h"
#include "jni_util.h"
#include <climits>
#include <cmath>
#include <mutex>

const char *const kGan[10] = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
const char *const kZhi[12] = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

namespace {

constexpr double kPi = 3.14159265358979323846;
constexpr double kDeg = kPi / 180;
constexpr double kJ2000 = 2451545.0;
constexpr double kSynodic = 29.530588861;
constexpr long long kDaySec = 86400;

long long floorDiv(long long a, long long b) {
    return a / b - ((a % b != 0) && ((a < 0) != (b < 0)));
}
long long floorMod(long long a, long long b) { return a - floorDiv(a, b) * b; }

// Astronomical year numbers (0 is 1 BC) and back.
int astroYear(int year) { return year < 0 ? year + 1 : year; }
int civilYear(int astro) { return astro <= 0 ? astro - 1 : astro; }

// Julian Day Number of a proleptic Gregorian date; month and day may overflow.
long jdn(int astro, int month, int day) {
    long long y = astro + floorDiv(month - 1, 12);
    long long m = floorMod(month - 1, 12) + 1;
    if (m <= 2) { y--; m += 9; } else m -= 3;
    return (long) (day + (153 * m + 2) / 5 + 365 * y + floorDiv(y, 4) - floorDiv(y, 100)
                   + floorDiv(y, 400) + 1721119);
}

// The proleptic Gregorian date (astronomical year) of a Julian Day Number.
void fromJdn(long n, int &astro, int &month, int &day) {
    long long z = (long long) n - 1721120;  // days from 0000-03-01
    long long era = floorDiv(z, 146097), doe = z - era * 146097;
    long long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
    long long doy = doe - (365 * yoe + yoe / 4 - yoe / 100), mp = (5 * doy + 2) / 153;
    day = (int) (doy - (153 * mp + 2) / 5 + 1);
    month = (int) (mp < 10 ? mp + 3 : mp - 9);
    astro = (int) (yoe + era * 400 + (month <= 2));
}

// ΔT = TT − UT in seconds at a decimal year (Espenak & Meeus).
double deltaT(double y) {
    double t, u = (y - 1820) / 100;
    if (y < -500) return -20 + 32 * u * u;
    if (y < 500) {
        u = y / 100;
        return 10583.6 + u * (-1014.41 + u * (33.78311 + u * (-5.952053 + u * (-0.1798452
               + u * (0.022174192 + u * 0.0090316521)))));
    }
    if (y < 1600) {
        u = (y - 1000) / 100;
        return 1574.2 + u * (-556.01 + u * (71.23472 + u * (0.319781 + u * (-0.8503463
               + u * (-0.005050998 + u * 0.0083572073)))));
    }
    if (y < 1700) { t = y - 1600; return 120 + t * (-0.9808 + t * (-0.01532 + t / 7129)); }
    if (y < 1800) {
        t = y - 1700;
        return 8.83 + t * (0.1603 + t * (-0.0059285 + t * (0.00013336 - t / 1174000)));
    }
    if (y < 1860) {
        t = y - 1800;
        return 13.72 + t * (-0.332447 + t * (0.0068612 + t * (0.0041116 + t * (-0.00037436
               + t * (0.0000121272 + t * (-0.0000001699 + t * 0.000000000875))))));
    }
    if (y < 1900) {
        t = y - 1860;
        return 7.62 + t * (0.5737 + t * (-0.251754 + t * (0.01680668 + t * (-0.0004473624
               + t / 233174))));
    }
    if (y < 1920) {
        t = y - 1900;
        return -2.79 + t * (1.494119 + t * (-0.0598939 + t * (0.0061966 - t * 0.000197)));
    }
    if (y < 1941) { t = y - 1920; return 21.20 + t * (0.84493 + t * (-0.0761 + t * 0.0020936)); }
    if (y < 1961) { t = y - 1950; return 29.07 + t * (0.407 + t * (-1 / 233.0 + t / 2547)); }
    if (y < 1986) { t = y - 1975; return 45.45 + t * (1.067 + t * (-1 / 260.0 - t / 718)); }
    if (y < 2005) {
        t = y - 2000;
        return 63.86 + t * (0.3345 + t * (-0.060374 + t * (0.0017275 + t * (0.000651814
               + t * 0.00002373599))));
    }
    if (y < 2050) { t = y - 2000; return 62.92 + t * (0.32217 + t * 0.005589); }
    if (y < 2150) return -20 + 32 * u * u - 0.5628 * (2150 - y);
    return -20 + 32 * u * u;
}

double deltaTDays(double jd) { return deltaT(2000 + (jd - kJ2000) / 365.25) / kDaySec; }

// Earth's heliocentric longitude (L0–L5) and radius (R0–R1, enough for aberration):
// amplitude (1e-8 rad or AU), phase, frequency (rad per millennium).
const double kL0[][3] = {
    {175347046, 0, 0}, {3341656, 4.6692568, 6283.07585}, {34894, 4.6261, 12566.1517},
    {3497, 2.7441, 5753.3849}, {3418, 2.8289, 3.5231}, {3136, 3.6277, 77713.7715},
    {2676, 4.4181, 7860.4194}, {2343, 6.1352, 3930.2097}, {1324, 0.7425, 11506.7698},
    {1273, 2.0371, 529.691}, {1199, 1.1096, 1577.3435}, {990, 5.233, 5884.927},
    {902, 2.045, 26.298}, {857, 3.508, 398.149}, {780, 1.179, 5223.694}, {753, 2.533, 5507.553},
    {505, 4.583, 18849.228}, {492, 4.205, 775.523}, {357, 2.92, 0.067}, {317, 5.849, 11790.629},
    {284, 1.899, 796.298}, {271, 0.315, 10977.079}, {243, 0.345, 5486.778},
    {206, 4.806, 2544.314}, {205, 1.869, 5573.143}, {202, 2.458, 6069.777},
    {156, 0.833, 213.299}, {132, 3.411, 2942.463}, {126, 1.083, 20.775}, {115, 0.645, 0.98},
    {103, 0.636, 4694.003}, {102, 0.976, 15720.839}, {102, 4.267, 7.114}, {99, 6.21, 2146.17},
    {98, 0.68, 155.42}, {86, 5.98, 161000.69}, {85, 1.3, 6275.96}, {85, 3.67, 71430.7},
    {80, 1.81, 17260.15}, {79, 3.04, 12036.46}, {75, 1.76, 5088.63}, {74, 3.5, 3154.69},
    {74, 4.68, 801.82}, {70, 0.83, 9437.76}, {62, 3.98, 8827.39}, {61, 1.82, 7084.9},
    {57, 2.78, 6286.6}, {56, 4.39, 14143.5}, {56, 3.47, 6279.55}, {52, 0.19, 12139.55},
    {52, 1.33, 1748.02}, {51, 0.28, 5856.48}, {49, 0.49, 1194.45}, {41, 5.37, 8429.24},
    {41, 2.4, 19651.05}, {39, 6.17, 10447.39}, {37, 6.04, 10213.29}, {37, 2.57, 1059.38},
    {36, 1.71, 2352.87}, {36, 1.78, 6812.77}, {33, 0.59, 17789.85}, {30, 0.44, 83996.85},
    {30, 2.74, 1349.87}, {25, 3.16, 4690.48}};
const double kL1[][3] = {
    {628331966747, 0, 0}, {206059, 2.678235, 6283.07585}, {4303, 2.6351, 12566.1517},
    {425, 1.59, 3.523}, {119, 5.796, 26.298}, {109, 2.966, 1577.344}, {93, 2.59, 18849.23},
    {72, 1.14, 529.69}, {68, 1.87, 398.15}, {67, 4.41, 5507.55}, {59, 2.89, 5223.69},
    {56, 2.17, 155.42}, {45, 0.4, 796.3}, {36, 0.47, 775.52}, {29, 2.65, 7.11},
    {21, 5.34, 0.98}, {19, 1.85, 5486.78}, {19, 4.97, 213.3}, {17, 2.99, 6275.96},
    {16, 0.03, 2544.31}, {16, 1.43, 2146.17}, {15, 1.21, 10977.08}, {12, 2.83, 1748.02},
    {12, 3.26, 5088.63}, {12, 5.27, 1194.45}, {12, 2.08, 4694}, {11, 0.77, 553.57},
    {10, 1.3, 6286.6}, {10, 4.24, 1349.87}, {9, 2.7, 242.73}, {9, 5.64, 951.72},
    {8, 5.3, 2352.87}, {6, 2.65, 9437.76}, {6, 4.67, 4690.48}};
const double kL2[][3] = {
    {52919, 0, 0}, {8720, 1.0721, 6283.0758}, {309, 0.867, 12566.152}, {27, 0.05, 3.52},
    {16, 5.19, 26.3}, {16, 3.68, 155.42}, {10, 0.76, 18849.23}, {9, 2.06, 77713.77},
    {7, 0.83, 775.52}, {5, 4.66, 1577.34}, {4, 1.03, 7.11}, {4, 3.44, 5573.14},
    {3, 5.14, 796.3}, {3, 6.05, 5507.55}, {3, 1.19, 242.73}, {3, 6.12, 529.69},
    {3, 0.31, 398.15}, {3, 2.28, 553.57}, {2, 4.38, 5223.69}, {2, 3.75, 0.98}};
const double kL3[][3] = {
    {289, 5.844, 6283.076}, {35, 0, 0}, {17, 5.49, 12566.15}, {3, 5.2, 155.42},
    {1, 4.72, 3.52}, {1, 5.3, 18849.23}, {1, 5.97, 242.73}};
const double kL4[][3] = {{114, 3.142, 0}, {8, 4.13, 6283.08}, {1, 3.84, 12566.15}};
const double kL5[][3] = {{1, 3.14, 0}};
const double kR0[][3] = {
    {100013989, 0, 0}, {1670700, 3.0984635, 6283.07585}, {13956, 3.05525, 12566.1517},
    {3084, 5.1985, 77713.7715}, {1628, 1.1739, 5753.3849}, {1576, 2.8469, 7860.4194}};
const double kR1[][3] = {{103019, 1.10749, 6283.07585}, {1721, 1.0644, 12566.1517}};

template <size_t N>
double series(const double (&terms)[N][3], double tau) {
    double sum = 0;
    for (const auto &t : terms) sum += t[0] * std::cos(t[1] + t[2] * tau);
    return sum;
}

// Nutation in longitude, arcseconds (the largest terms of the IAU 1980 theory).
double nutationLongitude(double T) {
    static const signed char kArg[][5] = {
        {0, 0, 0, 0, 1}, {-2, 0, 0, 2, 2}, {0, 0, 0, 2, 2}, {0, 0, 0, 0, 2}, {0, 1, 0, 0, 0},
        {0, 0, 1, 0, 0}, {-2, 1, 0, 2, 2}, {0, 0, 0, 2, 1}, {0, 0, 1, 2, 2}, {-2, -1, 0, 2, 2},
        {-2, 0, 1, 0, 0}, {-2, 0, 0, 2, 1}, {0, 0, -1, 2, 2}};
    static const double kCoef[][2] = {
        {-171996, -174.2}, {-13187, -1.6}, {-2274, -0.2}, {2062, 0.2}, {1426, -3.4},
        {712, 0.1}, {-517, 1.2}, {-386, -0.4}, {-301, 0}, {217, -0.5}, {-158, 0}, {129, 0.1},
        {123, 0}};
    double a[5] = {  // D, M, M', F, Ω in degrees
        297.85036 + T * (445267.11148 + T * (-0.0019142 + T / 189474)),
        357.52772 + T * (35999.05034 + T * (-0.0001603 - T / 300000)),
        134.96298 + T * (477198.867398 + T * (0.0086972 + T / 56250)),
        93.27191 + T * (483202.017538 + T * (-0.0036825 + T / 327270)),
        125.04452 + T * (-1934.136261 + T * (0.0020708 + T / 450000))};
    double sum = 0;
    for (int i = 0; i < 13; i++) {
        double arg = 0;
        for (int j = 0; j < 5; j++) arg += kArg[i][j] * a[j];
        sum += (kCoef[i][0] + kCoef[i][1] * T) * std::sin(arg * kDeg);
    }
    return sum * 0.0001;
}

// The sun's apparent geocentric longitude in degrees, 0–360, at a Julian Ephemeris Day.
double sunLongitude(double jde) {
    double tau = (jde - kJ2000) / 365250;
    double L = series(kL0, tau) + tau * (series(kL1, tau) + tau * (series(kL2, tau)
               + tau * (series(kL3, tau) + tau * (series(kL4, tau) + tau * series(kL5, tau)))));
    double R = (series(kR0, tau) + tau * series(kR1, tau)) * 1e-8;
    double lon = L * 1e-8 / kDeg + 180;
    // FK5 correction, nutation, aberration
    lon += (-0.09033 + nutationLongitude(tau * 10) - 20.4898 / R) / 3600;
    return lon - 360 * std::floor(lon / 360);
}

// The Julian Ephemeris Day of solar term index (0 小寒 … 23 冬至) in an astronomical year.
double solarTermJde(int astro, int index) {
    double target = 285 + 15 * index;
    double jde = jdn(astro, 1, 1) + 4.5 + index * 365.2422 / 24;
    for (int i = 0; i < 12; i++) {
        double diff = std::fmod(target - sunLongitude(jde), 360.0);
        if (diff < -180) diff += 360;
        if (diff >= 180) diff -= 360;
        // The sun's rate in degrees a day, from its mean anomaly.
        double M = (357.52911 + 0.98560028 * (jde - kJ2000)) * kDeg;
        double step = diff / (0.98560028 * (1 + 0.0334 * std::cos(M) + 0.00035 * std::cos(2 * M)));
        jde += step;
        if (std::fabs(step) < 1e-7) break;
    }
    return jde;
}

// Meeus' true new moon number k (0 at 2000-01-06), as a Julian Ephemeris Day.
double newMoonJde(long k) {
    double T = k / 1236.85, T2 = T * T;
    double jde = 2451550.09766 + kSynodic * k
                 + T2 * (0.00015437 + T * (-0.00000015 + T * 0.00000000073));
    double E = 1 - T * (0.002516 + T * 0.0000074);
    double M = (2.5534 + 29.1053567 * k - T2 * (0.0000014 + T * 0.00000011)) * kDeg;
    double Mp = (201.5643 + 385.81693528 * k
                 + T2 * (0.0107582 + T * (0.00001238 - T * 0.000000058))) * kDeg;
    double F = (160.7108 + 390.67050284 * k
                + T2 * (-0.0016118 + T * (-0.00000227 + T * 0.000000011))) * kDeg;
    double O = (124.7746 - 1.56375588 * k + T2 * (0.0020672 + T * 0.00000215)) * kDeg;
    using std::sin;
    jde += -0.4072 * sin(Mp) + 0.17241 * E * sin(M) + 0.01608 * sin(2 * Mp) + 0.01039 * sin(2 * F)
         + 0.00739 * E * sin(Mp - M) - 0.00514 * E * sin(Mp + M) + 0.00208 * E * E * sin(2 * M)
         - 0.00111 * sin(Mp - 2 * F) - 0.00057 * sin(Mp + 2 * F) + 0.00056 * E * sin(2 * Mp + M)
         - 0.00042 * sin(3 * Mp) + 0.00042 * E * sin(M + 2 * F) + 0.00038 * E * sin(M - 2 * F)
         - 0.00024 * E * sin(2 * Mp - M) - 0.00017 * sin(O) - 0.00007 * sin(Mp + 2 * M)
         + 0.00004 * sin(2 * Mp - 2 * F) + 0.00004 * sin(3 * M) + 0.00003 * sin(Mp + M - 2 * F)
         + 0.00003 * sin(2 * Mp + 2 * F) - 0.00003 * sin(Mp + M + 2 * F)
         + 0.00003 * sin(Mp - M + 2 * F) - 0.00002 * sin(Mp - M - 2 * F)
         - 0.00002 * sin(3 * Mp + M) + 0.00002 * sin(4 * Mp);
    // Planetary arguments: base (degrees), rate per lunation, amplitude (days).
    static const double kA[14][3] = {
        {299.77, 0.107408, 325}, {251.88, 0.016321, 165}, {251.83, 26.651886, 164},
        {349.42, 36.412478, 126}, {84.66, 18.206239, 110}, {141.74, 53.303771, 62},
        {207.14, 2.453732, 60}, {154.84, 7.30686, 56}, {34.52, 27.261239, 47},
        {207.19, 0.121824, 42}, {291.34, 1.844379, 40}, {161.72, 24.198154, 37},
        {239.56, 25.513099, 35}, {331.55, 3.592518, 23}};
    for (int i = 0; i < 14; i++) {
        double arg = kA[i][0] + kA[i][1] * k - (i == 0 ? 0.009173 * T2 : 0);
        jde += kA[i][2] * 1e-6 * sin(arg * kDeg);
    }
    return jde;
}

// A Julian Ephemeris Day as CST seconds since JDN 0's midnight, rounded to the second.
long long jdeToSec(double jde) {
    double jd = jde - deltaTDays(jde);
    return std::llround((jd + 0.5 + 8.0 / 24) * kDaySec);
}

// The CST day number on which new moon k falls.
long newMoonDay(long k) { return (long) floorDiv(jdeToSec(newMoonJde(k)), kDaySec); }

// The new moon k starting the lunar month that holds day number `day`.
long monthHolding(long day) {
    long k = (long) std::floor((day - 2451550.5) / kSynodic);
    while (newMoonDay(k + 1) <= day) k++;
    while (newMoonDay(k) > day) k--;
    return k;
}

std::recursive_mutex gLock;

// Solar term moments in CST seconds, cached by year.
long long termSec(int astro, int index) {
    struct Year { int astro = INT_MIN; long long sec[24]; bool have[24]; };
    static Year cache[6];
    static int next = 0;
    std::lock_guard<std::recursive_mutex> guard(gLock);
    Year *y = nullptr;
    for (auto &c : cache) if (c.astro == astro) y = &c;
    if (y == nullptr) {
        y = &cache[next];
        next = (next + 1) % 6;
        y->astro = astro;
        for (bool &h : y->have) h = false;
    }
    if (!y->have[index]) {
        y->sec[index] = jdeToSec(solarTermJde(astro, index));
        y->have[index] = true;
    }
    return y->sec[index];
}

long termDay(int astro, int index) { return (long) floorDiv(termSec(astro, index), kDaySec); }

// The lunar months from the one holding 冬至 of year Y-1 (冬月) to the one holding 冬至 of Y.
struct Sui {
    int astro = INT_MIN;  // Y
    int count = 0;        // 12, or 13 with a leap month
    int leap = -1;        // index of the leap month, or -1
    long start[14] = {};  // day numbers of the months' first days; start[count] ends the span
};

Sui getSui(int astro) {
    static Sui cache[4];
    static int next = 0;
    std::lock_guard<std::recursive_mutex> guard(gLock);
    for (auto &c : cache) if (c.astro == astro) return c;
    Sui s;
    s.astro = astro;
    long k0 = monthHolding(termDay(astro - 1, 23)), k1 = monthHolding(termDay(astro, 23));
    s.count = (int) (k1 - k0);
    if (s.count < 12 || s.count > 13) s.count = 12;  // cannot happen
    for (int i = 0; i <= s.count; i++) s.start[i] = newMoonDay(k0 + i);
    if (s.count == 13) {
        // The first month with no 中气 (odd term indices of year Y) is the leap month.
        for (int i = 1; i < 13 && s.leap < 0; i++) {
            bool has = false;
            for (int j = 1; j < 24 && !has; j += 2) {
                long z = termDay(astro, j);
                has = z >= s.start[i] && z < s.start[i + 1];
            }
            if (!has) s.leap = i;
        }
    }
    cache[next] = s;
    next = (next + 1) % 4;
    return s;
}

// Fills every field of the CST moment `sec` (seconds since JDN 0's midnight).
CalDate dateAt(long long sec) {
    CalDate r;
    long day = (long) floorDiv(sec, kDaySec);
    int tod = (int) (sec - (long long) day * kDaySec), astro;
    fromJdn(day, astro, r.monthGongli, r.dayGongli);
    r.yearGongli = civilYear(astro);
    r.hour = tod / 3600;
    r.min = tod / 60 % 60;
    r.sec = tod % 60;

    // Lunar date: find the sui holding the day, then number its months from 冬月.
    Sui s = getSui(astro + 1);
    if (day < s.start[0]) s = getSui(astro);
    int i = 0;
    while (i + 1 < s.count && s.start[i + 1] <= day) i++;
    int number = 11;
    bool pastNewYear = false;
    for (int j = 1; j <= i; j++) {
        if (j != s.leap) number = number % 12 + 1;
        if (number == 1 && j != s.leap) pastNewYear = true;
    }
    int lunarYear = pastNewYear ? s.astro : s.astro - 1;
    r.yearNongliTD = calGanzhi(lunarYear - 4);
    r.monthNongli = number;
    r.dayNongli = (int) (day - s.start[i] + 1);
    r.monthLeap = i == s.leap ? 1 : 0;

    // The 干支 year turns at 立春, the month at each 节 (even term indices).
    int gzYear = astro, fromYin;  // fromYin: months since 寅
    if (sec < termSec(astro, 0)) {
        gzYear = astro - 1;
        fromYin = 10;  // after the previous 大雪: 子
    } else {
        int j = 11;
        while (sec < termSec(astro, 2 * j)) j--;
        if (j == 0) { gzYear = astro - 1; fromYin = 11; } else fromYin = j - 1;
    }
    r.yearGanzhi = calGanzhi(gzYear - 4);
    r.monthGanzhi = calGanzhi(12LL * gzYear + fromYin + 14);
    long long dayIndex = (long long) day + 49;  // JDN 0 is 癸丑 (49)
    r.dayGanzhi = calGanzhi(dayIndex);
    int branch = (r.hour + 1) / 2 % 12;
    long long stemDay = floorMod(dayIndex + (r.hour == 23 ? 1 : 0), 60);
    r.hourGanzhi = calGanzhi(stemDay % 5 * 12 + branch);
    return r;
}

long long secOf(int year, int month, int day, int hour, int minute, int second) {
    return (long long) calDayNumber(year, month, day) * kDaySec
           + hour * 3600LL + minute * 60LL + second;
}

}  // namespace

int calDaysInMonth(int year, int month) {
    int a = astroYear(year) + (int) floorDiv(month - 1, 12);
    int m = (int) floorMod(month - 1, 12) + 1;
    return (int) (jdn(m == 12 ? a + 1 : a, m == 12 ? 1 : m + 1, 1) - jdn(a, m, 1));
}

long calDayNumber(int year, int month, int day) { return jdn(astroYear(year), month, day); }

long long calSeconds(const CalDate &date) {
    return secOf(date.yearGongli, date.monthGongli, date.dayGongli, date.hour, date.min, date.sec);
}

std::string calGanzhi(long long index) {
    int i = (int) floorMod(index, 60);
    return std::string(kGan[i % 10]) + kZhi[i % 12];
}

int calGanzhiIndex(const std::string &ganzhi) {
    if (ganzhi.size() != 6) return -1;
    int g = -1, z = -1;
    for (int i = 0; i < 10; i++) if (ganzhi.compare(0, 3, kGan[i]) == 0) g = i;
    for (int i = 0; i < 12; i++) if (ganzhi.compare(3, 3, kZhi[i]) == 0) z = i;
    if (g < 0 || z < 0 || (g - z) % 2 != 0) return -1;
    return (int) floorMod(6 * g - 5 * z, 60);
}

CalDate calGetCHNDate(int year, int month, int day, int hour, int minute, int second) {
    return dateAt(secOf(year, month, day, hour, minute, second));
}

long long calTermSec(int year, int index) {
    return termSec(astroYear(year) + (int) floorDiv(index, 24), (int) floorMod(index, 24));
}

CalDate calGetJieqi(int year, int index) { return dateAt(calTermSec(year, index)); }

jobject calNewCHNDate(JNIEnv *env, const CalDate &date) {
    jobject obj = jniNew(env, "com/syrolia/mcalendar/CHNDate");
    if (obj == nullptr) return nullptr;
    jniSetInt(env, obj, "yearGongli", date.yearGongli);
    jniSetInt(env, obj, "monthGongli", date.monthGongli);
    jniSetInt(env, obj, "dayGongli", date.dayGongli);
    jniSetInt(env, obj, "hour", date.hour);
    jniSetInt(env, obj, "min", date.min);
    jniSetInt(env, obj, "sec", date.sec);
    jniSetString(env, obj, "yearNongliTD", date.yearNongliTD);
    jniSetInt(env, obj, "monthNongli", date.monthNongli);
    jniSetInt(env, obj, "dayNongli", date.dayNongli);
    jniSetInt(env, obj, "monthLeap", date.monthLeap);
    jniSetString(env, obj, "yearGanzhi", date.yearGanzhi);
    jniSetString(env, obj, "monthGanzhi", date.monthGanzhi);
    jniSetString(env, obj, "dayGanzhi", date.dayGanzhi);
    jniSetString(env, obj, "hourGanzhi", date.hourGanzhi);
    return obj;
}

CalDate calReadCHNDate(JNIEnv *env, jobject chnDate) {
    CalDate d;
    d.yearGongli = jniGetInt(env, chnDate, "yearGongli");
    d.monthGongli = jniGetInt(env, chnDate, "monthGongli");
    d.dayGongli = jniGetInt(env, chnDate, "dayGongli");
    d.hour = jniGetInt(env, chnDate, "hour");
    d.min = jniGetInt(env, chnDate, "min");
    d.sec = jniGetInt(env, chnDate, "sec");
    return d;
}

extern "C" JNIEXPORT jint JNICALL
Java_com_syrolia_mcalendar_MainActivity_GetDaysInMonth(JNIEnv *, jobject, jint year, jint month) {
    return calDaysInMonth(year, month);
}

extern "C" JNIEXPORT jint JNICALL
Java_com_syrolia_mcalendar_MainActivity_CalcDaysBetweenTwoDates(
        JNIEnv *, jobject, jint y1, jint m1, jint d1, jint y2, jint m2, jint d2) {
    return (jint) (calDayNumber(y1, m1, d1) - calDayNumber(y2, m2, d2));
}

extern "C" JNIEXPORT jobject JNICALL
Java_com_syrolia_mcalendar_MainActivity_GetJieqiByYear(
        JNIEnv *env, jobject, jint year, jint index) {
    return calNewCHNDate(env, calGetJieqi(year, index));
}

extern "C" JNIEXPORT jobject JNICALL
Java_com_syrolia_mcalendar_MainActivity_GetCHNDate(
        JNIEnv *env, jobject, jint year, jint month, jint day,
        jint hour, jint minute, jint second) {
    return calNewCHNDate(env, calGetCHNDate(year, month, day, hour, minute, second));
}
