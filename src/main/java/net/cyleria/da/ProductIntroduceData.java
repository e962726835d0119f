/*
 * Caches a list of product introductions in the ProductIntroduce table and keeps the matching
 * version string in Settings. Saving appends rows with their list position as sortNum, so call
 * deleteProductIntroduce first when storing a whole new list. Reading returns the title, image URL
 * and link in that saved order.
 */
package net.cyleria.da;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.cyleria.model.ProduceIntroduceVo;

import org.springframework.util.CollectionUtils;

public class ProductIntroduceData extends DataAccess
{

    public static final String SQL_QueryProductIntroduce = "SELECT title,imageUrl,link FROM ProductIntroduce ORDER BY sortNum";

    public static final String SQL_DeleteProductIntroduce = "DELETE FROM ProductIntroduce";

    /**
     * Falls back to "1" when no usable version is stored.
     */
    public String queryProductIntroduceVersion()
    {
        return readPropertyValue(db, "productIntroduceVersion", "1");
    }

    public void saveProductIntroduceVersion(String version){
        savePropertyValue(db, "productIntroduceVersion",version);
    }

    /**
     * Creates the table if it is absent, because DBHelper.onCreate runs only once and may have
     * stopped before reaching it.
     */
    public ProductIntroduceData(Context context)
    {
        super(context, false);

        execSQL(DBHelper.SQL_CreateProductIntroduce);
    }

    /**
     * Returns an empty list when the table has no rows, since rawQuery then returns null.
     */
    public List<ProduceIntroduceVo> queryProduceIntroduceVo()
    {
        List<ProduceIntroduceVo> products = new ArrayList<>();
        Cursor cursor = rawQuery(SQL_QueryProductIntroduce);
        if (cursor != null)
        {
            do
            {
                ProduceIntroduceVo product = new ProduceIntroduceVo();
                product.setTitle(cursor.getString(0));
                product.setImageUrl(cursor.getString(1));
                product.setLink(cursor.getString(2));
                products.add(product);
            }
            while (cursor.moveToNext());
            cursor.close();
        }

        return products;
    }

    /**
     * A null or empty list inserts nothing. Every row gets the same version, and sortNum equals
     * the item's index; for example, the third item gets 2.
     */
    public void saveProduceIntroduce(final List<ProduceIntroduceVo> produceIntroduceVoList, final String version)
    {
        if(!CollectionUtils.isEmpty(produceIntroduceVoList)){
            for(int i=0;i<produceIntroduceVoList.size();i++){
                ProduceIntroduceVo p = produceIntroduceVoList.get(i);
                ContentValues values = new ContentValues();
                values.put("version",version);
                values.put("title",p.getTitle());
                values.put("imageUrl",p.getImageUrl());
                values.put("link",p.getLink());
                values.put("sortNum", i);
                insert("ProductIntroduce",values);
            }

        }
    }

    public void deleteProductIntroduce(){
        execSQL(SQL_DeleteProductIntroduce);
    }
}
