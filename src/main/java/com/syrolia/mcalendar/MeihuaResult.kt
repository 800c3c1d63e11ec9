/*
 * Holds one Meihua calculation as plain integers that the native Meihua methods in MainActivity
 * set; each field starts at 0.
 */
package com.syrolia.mcalendar

class MeihuaResult {
            var benGua1 = 0
            var benGua2 = 0
            var huGua1 = 0
            var huGua2 = 0
            var bianGua1 = 0
            var bianGua2 = 0
            var cuoGua1 = 0
            var cuoGua2 = 0
            var zongGua1 = 0
            var zongGua2 = 0
            var changeYao = 0
            var bGood = 0

}
