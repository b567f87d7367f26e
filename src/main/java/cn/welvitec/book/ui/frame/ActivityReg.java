/*
 * Registration screen that shows the reg layout, sets its title and, once at creation, picks a
 * random index into its phone number list. The static getters let code outside the class read that
 * index and the list.
 */
package cn.welvitec.book.ui.frame;

import android.widget.Button;

import java.util.Random;

import cn.welvitec.book.R;
import unnamed.BaseActivity;
import unnamed.BookApplication;
import unnamed.RegPhoneClickListener;

public class ActivityReg extends BaseActivity {
	Random  random=new Random();
	private String[]phoneNumbers={"01055501001","01055501002"};
	private int randomIndex; 
	
	@Override
	protected void onPostCreate(){
		setContentView(R.layout.reg);  	
		randomIndex=randomInRange(0, phoneNumbers.length-1);	 	
		setTitleText(BookApplication.resources.getString(R.string.book_register));
		((Button)findViewById(R.id.btnQuitReg)).setOnClickListener(new RegPhoneClickListener(this));
	}
	
	//返回[min, max]范围内的随机数
	public int   randomInRange(int min, int max) {
    	// Math.abs-style negation leaves Integer.MIN_VALUE negative, which would give a result
    	// below min.
    	int lastRand = this.random.nextInt();
        if (lastRand < 0)
          lastRand = -lastRand;
        // The range is inclusive at both ends: for min 0 and max 1 the value is taken modulo 2,
        // giving 0 or 1, which matches the two-entry array.
        return lastRand % (1 + max-min)+min ;
     }

	public static int getRandomIndex(ActivityReg reg){
		return reg.randomIndex;
	}

	public static String[] getPhoneNumbers(ActivityReg reg){
		return reg.phoneNumbers;
	}
}
